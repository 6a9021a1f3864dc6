/*
 * Tracks page loads in MainActivity's WebView and decides where each navigation goes.
 * onPageStarted clears the activity's loaded flag. A main-frame network error, an HTTP status of
 * 500 or more, or any certificate error sets that flag and shows an overlay. onPageFinished hides
 * the progress bar and schedules the splash fade only while the flag is still clear.
 * shouldOverrideUrlLoading builds a host allow-list from the route endpoints, classifies the URL
 * into a UrlAction, and either lets the WebView load it or hands it to another app.
 */
package app.route;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.SystemClock;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.databinding.MainBinding;
import app.failure.ResultKt;
import app.result.Failure;
import app.result.Result;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import com.calbevo.analysis.MainActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;

public final class AppWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public AppWebViewClient(MainActivity activity) { this.activity = activity; }

    @Override
    public final void onPageFinished(WebView v, String url) {
        MainActivity ma = activity;
        // Error callbacks set loaded before the page finishes, so after an error the overlay stays
        // and no fade is scheduled.
        if (ma.loaded) return;
        MainBinding binding = ma.binding;
        if (binding == null) { Intrinsics.throwUninitializedPropertyAccessException("b"); throw null; }
        binding.progressBar.setVisibility(View.GONE);
        // 启动画面至少展示 1650ms
        long elapsed = SystemClock.elapsedRealtime() - ma.startTimeMillis;
        MainBinding binding2 = ma.binding;
        if (binding2 == null) { Intrinsics.throwUninitializedPropertyAccessException("b"); throw null; }
        // Task id 2 falls to ActivityTask's default branch, which calls fadeOutSplash.
        ActivityTask task = new ActivityTask(ma, 2);
        // The delay is the rest of the minimum: 400 ms elapsed gives 1250 ms, while 2000 ms
        // elapsed gives a negative value that is clamped to 0, so the fade runs at once.
        long delayMs = Math.max(0L, 1650L - elapsed);
        binding2.splash.postDelayed(task, delayMs);
    }

    @Override
    public final void onPageStarted(WebView v, String url, Bitmap favicon) {
        // Clearing the flag lets this load's onPageFinished fade the splash unless an error
        // callback sets the flag again first.
        activity.loaded = false;
    }

    @Override
    public final void onReceivedError(WebView v, WebResourceRequest req, WebResourceError err) {
        Intrinsics.checkNotNullParameter(v, "v"); Intrinsics.checkNotNullParameter(req, "req"); Intrinsics.checkNotNullParameter(err, "err");
        // Failures of images, scripts and other subresources are ignored; only the top-level
        // document brings up the overlay.
        if (!req.isForMainFrame()) return;
        MainActivity ma = activity;
        ma.loaded = true;
        String title = ma.getString(2131558444);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        RouteConfigLoader loader = ma.routes;
        if (loader == null) { Intrinsics.throwUninitializedPropertyAccessException("routes"); throw null; }
        // The detail line names the route returned by pickRoute; routes must be assigned before
        // any error arrives, or this throws.
        ma.showOverlay(title, "线路：" + loader.pickRoute().name, true);
    }

    @Override
    public final void onReceivedHttpError(WebView v, WebResourceRequest req, WebResourceResponse resp) {
        Intrinsics.checkNotNullParameter(v, "v"); Intrinsics.checkNotNullParameter(req, "req"); Intrinsics.checkNotNullParameter(resp, "resp");
        if (!req.isForMainFrame()) return;
        // Only server errors count as failures: 503 shows the overlay with that code, while 404
        // leaves the page as served.
        if (resp.getStatusCode() >= 500) {
            MainActivity ma = activity;
            ma.loaded = true;
            String title = ma.getString(2131558444);
            Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
            ma.showOverlay(title, "服务端 " + resp.getStatusCode(), true);
        }
    }

    @Override
    public final void onReceivedSslError(WebView v, SslErrorHandler h, SslError e) {
        Intrinsics.checkNotNullParameter(v, "v"); Intrinsics.checkNotNullParameter(h, "h"); Intrinsics.checkNotNullParameter(e, "e");
        // cancel stops this load rather than continuing past the certificate problem, and every
        // such error leads to the overlay.
        h.cancel();
        MainActivity ma = activity;
        ma.loaded = true;
        String title = ma.getString(2131558444);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        ma.showOverlay(title, "证书校验未通过", true);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest req) {
        Intrinsics.checkNotNullParameter(v, "v"); Intrinsics.checkNotNullParameter(req, "req");
        String u = req.getUrl().toString();
        Intrinsics.checkNotNullExpressionValue(u, "toString(...)");

        // 所有线路的主机名（小写）组成站内白名单
        RouteConfigLoader cfg = activity.routes;
        if (cfg == null) { Intrinsics.throwUninitializedPropertyAccessException("routes"); throw null; }
        // The allow-list is rebuilt from the endpoints on every navigation.
        Iterable<Endpoint> endpoints = cfg.endpoints.getValue();
        ArrayList mappedHosts = new ArrayList();
        for (Endpoint endpoint : endpoints) {
            Object hostOrFailure;
            try {
                String host = new URL(endpoint.url).getHost();
                Intrinsics.checkNotNullExpressionValue(host, "getHost(...)");
                hostOrFailure = host.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(hostOrFailure, "toLowerCase(...)");
            } catch (Throwable th) {
                hostOrFailure = ResultKt.createFailure(th);
            }
            // An endpoint whose url cannot be parsed by URL is skipped rather than failing the
            // whole list.
            if ((hostOrFailure instanceof Failure)) hostOrFailure = null;
            String eph = (String) hostOrFailure;
            if (eph != null) mappedHosts.add(eph);
        }
        // Hosts are de-duplicated in first-seen order; when there are none, the empty set sends
        // every https link to EXTERNAL_BROWSER.
        Collection domains = EmptySet.INSTANCE;
        int hostCount = mappedHosts.size();
        if (hostCount != 0) {
            if (hostCount != 1) {
                LinkedHashSet set = new LinkedHashSet(MapsKt.mapCapacity(mappedHosts.size()));
                domains = set;
                CollectionsKt.toCollection(mappedHosts, set);
            } else {
                domains = Collections.singleton(mappedHosts.get(0));
                Intrinsics.checkNotNullExpressionValue(domains, "singleton(...)");
            }
        }

        Object parsedResult;
        try {
            parsedResult = Uri.parse(u);
        } catch (Throwable th) {
            parsedResult = ResultKt.createFailure(th);
        }
        if ((parsedResult instanceof Failure)) parsedResult = null;
        Uri uri = (Uri) parsedResult;
        // BLOCK remains for a URL that fails to parse, has no scheme, is https without a host, or
        // uses a scheme that is neither https nor listed in ExternalSchemes.SCHEMES.
        UrlAction decision = UrlAction.BLOCK;
        if (uri != null) {
            String rawScheme = uri.getScheme();
            if (rawScheme != null) {
                String scheme = rawScheme.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(scheme, "toLowerCase(...)");
                if (ExternalSchemes.SCHEMES.contains(scheme)) {
                    decision = UrlAction.SYSTEM_APP;
                } else if (scheme.equals("https")) {
                    String hostRaw = uri.getHost();
                    if (hostRaw != null) {
                        String host = hostRaw.toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(host, "toLowerCase(...)");
                        Collection<String> domainSet = domains;
                        if (!domainSet.isEmpty()) {
                            Iterator<String> it = domainSet.iterator();
                            while (it.hasNext()) {
                                String domain = it.next();
                                // 主机名与白名单相同，或为其子域名
                                if (host.equals(domain) || host.endsWith("." + domain)) {
                                    decision = UrlAction.IN_APP;
                                    break;
                                }
                            }
                        }
                        if (decision != UrlAction.IN_APP) {
                            decision = UrlAction.EXTERNAL_BROWSER;
                        }
                    }
                }
            }
        }
        // The branches follow UrlAction's declaration order, so reordering that enum changes which
        // action each ordinal triggers. Ordinal 0 returns false so the WebView loads the URL
        // itself, and each other handled ordinal returns true.
        int ai = decision.ordinal();
        if (ai == 0) return false;
        // Opens the URL with ACTION_VIEW and shows one string-resource toast on success or another
        // on failure.
        if (ai == 1) {
            MainActivity ma = activity;
            Object r2 = Unit.INSTANCE;
            try {
                ma.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(u)));
            } catch (Throwable th) {
                r2 = ResultKt.createFailure(th);
            }
            if (!(r2 instanceof Failure)) {
                String hint = ma.getString(2131558443);
                Intrinsics.checkNotNullExpressionValue(hint, "getString(...)");
                ma.showToast(hint);
            }
            if (Result.exceptionOrNull(r2) != null) {
                String msg = ma.getString(2131558438);
                Intrinsics.checkNotNullExpressionValue(msg, "getString(...)");
                ma.showToast(msg);
            }
        } else if (ai == 2) {
            MainActivity ma = activity;
            Object result = Unit.INSTANCE;
            try {
                ma.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(u)));
            } catch (Throwable th) {
                result = ResultKt.createFailure(th);
            }
            if (Result.exceptionOrNull(result) != null) {
                String msg = ma.getString(2131558438);
                Intrinsics.checkNotNullExpressionValue(msg, "getString(...)");
                ma.showToast(msg);
            }
        } else if (ai == 3) {
            MainActivity ma = activity;
            String msg = ma.getString(2131558438);
            Intrinsics.checkNotNullExpressionValue(msg, "getString(...)");
            ma.showToast(msg);
        } else {
            // Guards against an ordinal with no branch, such as a new UrlAction constant.
            throw new NoWhenBranchMatchedException();
        }
        return true;
    }
}
