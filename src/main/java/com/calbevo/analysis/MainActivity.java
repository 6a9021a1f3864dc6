/*
 * Builds a single screen that shows an animated splash, then a WebView that loads a site path
 * picked by RouteConfigLoader, with an overlay for loading and retry states. onCreate looks up
 * every required child view into a MainBinding, plays the splash animation, and configures the
 * WebView, its cookies and its clients. It then shows the loading overlay, starts a route refresh
 * coroutine and registers a back handler. onResume and onPause start and cancel the route polling
 * job kept in routeJob; loadRoute later hides the overlay and navigates, and showOverlay reports
 * status. Every method reads binding and throws with the property name "b" if onCreate has not set
 * it yet.
 */
package com.calbevo.analysis;

import compat.ViewLookup;

import callback.RegistryCallback;

import app.route.ActivityTask;
import app.route.AppWebChromeClient;
import app.route.AppWebViewClient;
import app.route.MainActivityLambda;
import app.route.PollRoutesLoop;
import app.route.ReloadClickListener;
import app.route.RouteConfigLoader;
import app.route.RouteRefresh;
import app.route.WebDownloadListener;

import app.databinding.MainBinding;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcherKt;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.splashscreen.SplashScreen;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * As a ComponentActivity it supplies the lifecycle scope used by the coroutines and the
 * OnBackPressedDispatcher used in onCreate.
 */
public final class MainActivity extends ComponentActivity {
    public static final int INITIAL_INDEX = 0;
    /**
     * Created in onCreate from this activity; loadRoute throws an uninitialized-property exception
     * naming "routes" if it runs before that.
     */
    public RouteConfigLoader routes;
    public ValueCallback filePathCallback;
    public long lastBackPressTime;
    /**
     * Holds the coroutine started in onResume; onPause cancels it but leaves the reference, so
     * onResume can tell it is no longer active and start a new one.
     */
    public Job routeJob;
    public boolean loaded;
    /**
     * Read from SystemClock.elapsedRealtime, a clock that counts from boot and does not jump when
     * the wall-clock time is changed.
     */
    public long startTimeMillis;
    /**
     * Set by the first fadeOutSplash call that gets past its guard, and never reset in the shown
     * code, so the fade can start at most once per activity instance.
     */
    public boolean isExiting;
    /**
     * Filled once in onCreate after every child view is found; until then each access path throws
     * instead of dereferencing null.
     */
    public MainBinding binding;
    public final ActivityResultLauncher launcher;

    /**
     * The constructor registers the activity-result launcher of the file chooser, before any
     * lifecycle callback runs.
     */
    public MainActivity() {
        // Registering for a result is only allowed before the owner reaches STARTED.
        this.launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new RegistryCallback(this));
    }

    /**
     * Fades the splash container to fully transparent, then hands control to an ActivityTask with
     * code 1 as the end action.
     */
    public final void fadeOutSplash() {
        // Returning early when the fade already began or the activity is going away keeps a second
        // call from starting a competing animation on a view that may be torn down.
        if (this.isExiting || this.isFinishing() || this.isDestroyed()) {
            return;
        }
        // The flag is set before the animation starts, so a call that arrives while the 260 ms
        // fade is still running is also rejected.
        this.isExiting = true;
        final MainBinding version = this.binding;
        if (version == null) {
            // The thrown exception names the property "b"; the throw null after it cannot be
            // reached because the call never returns normally.
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        // ViewPropertyAnimator runs the end action only when the fade finishes normally, not when
        // the animation is cancelled.
        version.splash.animate().alpha(0.0f).setDuration(260L).setInterpolator(new DecelerateInterpolator()).withEndAction(new ActivityTask(this, 1)).start();
    }

    /**
     * Hides the status overlay and points the WebView at the route chosen by
     * RouteConfigLoader.pickRoute.
     */
    public final void loadRoute() {
        final MainBinding version = this.binding;
        if (version == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        // The overlay is hidden before navigation starts, so the page is visible while it loads.
        version.overlay.setVisibility(View.GONE);
        final MainBinding version2 = this.binding;
        if (version2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        // Both binding and routes must be set, which onCreate does; calling this earlier throws.
        final RouteConfigLoader loader = this.routes;
        if (loader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("routes");
            throw null;
        }
        // The target is the current route's url without a trailing '/', joined with "/m/".
        final String url = StringsKt.removeSuffix(loader.pickRoute().url, "/") + "/m/";
        version2.webView.loadUrl(url);
    }

    /**
     * Builds the whole screen in one pass: views, splash animation, WebView setup, initial
     * overlay, route refresh and back handling, in that order.
     */
    @Override
    public final void onCreate(final Bundle state) {
        // The AndroidX splash screen must be installed before super.onCreate so that it takes over
        // from the launch theme.
        SplashScreen.installSplashScreen(this);
        super.onCreate(state);
        final MainActivity activity = this;
        // The layout is inflated without a parent and not attached, so the inflated root view
        // itself becomes the content view below.
        final View view = activity.getLayoutInflater().inflate(2131427356, null, false);
        // Each required child is looked up in turn; the id of the first missing one is reported.
        int missingId = 2131230785;
        final FrameLayout splash = (FrameLayout) ViewLookup.findChildView(view, 2131230785);
        if (splash != null) {
            missingId = 2131230837;
            final Button retryButton = (Button) ViewLookup.findChildView(view, 2131230837);
            if (retryButton != null) {
                // The inflated root is cast directly to FrameLayout, which makes the layout's
                // top-level element a FrameLayout a requirement of this code.
                final FrameLayout root = (FrameLayout) view;
                missingId = 2131230862;
                final ProgressBar progressBar = (ProgressBar) ViewLookup.findChildView(view, 2131230862);
                if (progressBar != null) {
                    missingId = 2131230863;
                    final View ring = ViewLookup.findChildView(view, 2131230863);
                    if (ring != null) {
                        missingId = 2131230864;
                        final ImageView logo = (ImageView) ViewLookup.findChildView(view, 2131230864);
                        if (logo != null) {
                            missingId = 2131230865;
                            final View orbit = ViewLookup.findChildView(view, 2131230865);
                            if (orbit != null) {
                                missingId = 2131230866;
                                final View shimmer = ViewLookup.findChildView(view, 2131230866);
                                if (shimmer != null) {
                                    missingId = 2131230867;
                                    final TextView slogan = (TextView) ViewLookup.findChildView(view, 2131230867);
                                    if (slogan != null) {
                                        missingId = 2131230868;
                                        final TextView appName = (TextView) ViewLookup.findChildView(view, 2131230868);
                                        if (appName != null) {
                                            missingId = 2131230874;
                                            final LinearLayout overlay = (LinearLayout) ViewLookup.findChildView(view, 2131230874);
                                            if (overlay != null) {
                                                missingId = 2131230875;
                                                final TextView message = (TextView) ViewLookup.findChildView(view, 2131230875);
                                                if (message != null) {
                                                    missingId = 2131230876;
                                                    final TextView title = (TextView) ViewLookup.findChildView(view, 2131230876);
                                                    if (title != null) {
                                                        missingId = 2131230912;
                                                        final WebView web = (WebView) ViewLookup.findChildView(view, 2131230912);
                                                        if (web != null) {
                                                            // Reaching here means all thirteen child lookups
                                                            // succeeded; the binding gathers them with the root
                                                            // so later methods reach views through fields rather
                                                            // than fresh lookups.
                                                            this.binding = new MainBinding(splash, retryButton, root, progressBar, ring, logo,
                                                                    orbit, shimmer, slogan, appName, overlay, message, title, web);
                                                            // setContentView must come after the binding is
                                                            // built, because the binding holds the same root
                                                            // view that is shown.
                                                            this.setContentView(root);
                                                            // The route loader is created only after the views
                                                            // exist, and refreshRoutes, launched further down,
                                                            // runs after it.
                                                            this.routes = new RouteConfigLoader(activity);
                                                            this.startTimeMillis = SystemClock.elapsedRealtime();
                                                            final MainBinding version = this.binding;
                                                            if (version == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            // The preset scales and offset match the first
                                                            // keyframe of the animators below, so the views
                                                            // already sit at their starting pose before each
                                                            // animator's first frame.
                                                            final float logoStartScale = 0.72f;
                                                            version.logo.setScaleX(logoStartScale);
                                                            final MainBinding version2 = this.binding;
                                                            if (version2 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            version2.logo.setScaleY(logoStartScale);
                                                            final MainBinding version3 = this.binding;
                                                            if (version3 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            version3.orbit.setScaleX(0.76f);
                                                            final MainBinding version4 = this.binding;
                                                            if (version4 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            version4.orbit.setScaleY(0.76f);
                                                            final MainBinding version5 = this.binding;
                                                            if (version5 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            // The shimmer starts 84 px to the left; set4 waits
                                                            // 600 ms before moving it, so without this preset it
                                                            // would sit at its layout position during that
                                                            // delay.
                                                            version5.shimmer.setTranslationX(-84.0f);
                                                            // First group: the logo fades in while its scale
                                                            // overshoots from 0.72 to 1.06 and settles at 1.0,
                                                            // all over 620 ms.
                                                            final AnimatorSet set = new AnimatorSet();
                                                            final MainBinding version6 = this.binding;
                                                            if (version6 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            final ObjectAnimator logoAlpha = ObjectAnimator.ofFloat(version6.logo, View.ALPHA, 0.0f, 1.0f);
                                                            final MainBinding version7 = this.binding;
                                                            if (version7 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            final ObjectAnimator logoScalePulseX = ObjectAnimator.ofFloat(version7.logo, View.SCALE_X, 0.72f, 1.06f, 1.0f);
                                                            final MainBinding version8 = this.binding;
                                                            if (version8 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            set.playTogether(logoAlpha, logoScalePulseX, ObjectAnimator.ofFloat(version8.logo, View.SCALE_Y, 0.72f, 1.06f, 1.0f));
                                                            final long duration = 620L;
                                                            set.setDuration(duration);
                                                            // A decelerate factor of 1.8 slows the end of the
                                                            // motion more strongly than the default factor of
                                                            // 1.0.
                                                            set.setInterpolator(new DecelerateInterpolator(1.8f));
                                                            // Second group: the ring and orbit grow and fade in
                                                            // over 1050 ms, with the ring brightening to 0.8 and
                                                            // settling at 0.42 alpha.
                                                            final AnimatorSet set2 = new AnimatorSet();
                                                            final MainBinding version9 = this.binding;
                                                            if (version9 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            final ObjectAnimator ringEntryAlpha = ObjectAnimator.ofFloat(version9.ring, View.ALPHA, 0.0f, 0.8f, 0.42f);
                                                            final MainBinding version10 = this.binding;
                                                            if (version10 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            final ObjectAnimator ringScalePulseX = ObjectAnimator.ofFloat(version10.ring, View.SCALE_X, 0.7f, 1.05f);
                                                            final MainBinding version11 = this.binding;
                                                            if (version11 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            final ObjectAnimator ringScalePulseY = ObjectAnimator.ofFloat(version11.ring, View.SCALE_Y, 0.7f, 1.05f);
                                                            final MainBinding version12 = this.binding;
                                                            if (version12 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            final ObjectAnimator orbitRingAlpha = ObjectAnimator.ofFloat(version12.orbit, View.ALPHA, 0.0f, 1.0f);
                                                            final MainBinding version13 = this.binding;
                                                            if (version13 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            final ObjectAnimator orbitRingScalePulseX = ObjectAnimator.ofFloat(version13.orbit, View.SCALE_X, 0.76f, 1.0f);
                                                            final MainBinding version14 = this.binding;
                                                            if (version14 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            final ObjectAnimator orbitRingScalePulseY = ObjectAnimator.ofFloat(version14.orbit, View.SCALE_Y, 0.76f, 1.0f);
                                                            final MainBinding version15 = this.binding;
                                                            if (version15 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            // The orbit rotates from -55 to 305 degrees, a span
                                                            // of 360, so it makes exactly one full turn and ends
                                                            // at the same angle as a -55 degree rest pose.
                                                            set2.playTogether(ringEntryAlpha, ringScalePulseX, ringScalePulseY, orbitRingAlpha, orbitRingScalePulseX, orbitRingScalePulseY, ObjectAnimator.ofFloat(version15.orbit, View.ROTATION, -55.0f, 305.0f));
                                                            set2.setDuration(1050L);
                                                            set2.setInterpolator(new AccelerateDecelerateInterpolator());
                                                            // Third group: the app name and slogan fade in while
                                                            // sliding up 18 px and 12 px into place.
                                                            final AnimatorSet set3 = new AnimatorSet();
                                                            final MainBinding version16 = this.binding;
                                                            if (version16 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            final ObjectAnimator appNameAlpha = ObjectAnimator.ofFloat(version16.appName, View.ALPHA, 0.0f, 1.0f);
                                                            final MainBinding version17 = this.binding;
                                                            if (version17 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            final ObjectAnimator appNameYTranslation = ObjectAnimator.ofFloat(version17.appName, View.TRANSLATION_Y, 18.0f, 0.0f);
                                                            final MainBinding version18 = this.binding;
                                                            if (version18 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            final ObjectAnimator sloganAlpha = ObjectAnimator.ofFloat(version18.slogan, View.ALPHA, 0.0f, 1.0f);
                                                            final MainBinding version19 = this.binding;
                                                            if (version19 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            set3.playTogether(appNameAlpha, appNameYTranslation, sloganAlpha, ObjectAnimator.ofFloat(version19.slogan, View.TRANSLATION_Y, 12.0f, 0.0f));
                                                            // With a 420 ms delay and 520 ms duration this group
                                                            // runs from 420 ms to 940 ms after the splash
                                                            // animation starts.
                                                            final long values = 420L;
                                                            set3.setStartDelay(values);
                                                            final long duration2 = 520L;
                                                            set3.setDuration(duration2);
                                                            final DecelerateInterpolator interpolator3 = new DecelerateInterpolator();
                                                            set3.setInterpolator(interpolator3);
                                                            // Fourth group: the shimmer sweeps from -84 px to 84
                                                            // px while its alpha rises and falls back to zero,
                                                            // so it is invisible at both ends of the sweep.
                                                            final AnimatorSet set4 = new AnimatorSet();
                                                            final MainBinding version20 = this.binding;
                                                            if (version20 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            final ObjectAnimator shimmerAlpha = ObjectAnimator.ofFloat(version20.shimmer, View.ALPHA, 0.0f, 1.0f, 0.0f);
                                                            final MainBinding version21 = this.binding;
                                                            if (version21 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            set4.playTogether(shimmerAlpha, ObjectAnimator.ofFloat(version21.shimmer, View.TRANSLATION_X, -84.0f, 84.0f));
                                                            final long values2 = 600L;
                                                            // A 600 ms delay plus a 650 ms duration ends this
                                                            // group at 1250 ms, the last of the four to finish.
                                                            set4.setStartDelay(values2);
                                                            final long duration3 = 650L;
                                                            set4.setDuration(duration3);
                                                            set4.setInterpolator(new AccelerateDecelerateInterpolator());
                                                            final AnimatorSet sequence = new AnimatorSet();
                                                            // playTogether starts all four groups at the same
                                                            // moment, so their own start delays alone set the
                                                            // stagger; the whole entry runs for 1250 ms.
                                                            sequence.playTogether(set, set2, set3, set4);
                                                            sequence.start();
                                                            final MainBinding version22 = this.binding;
                                                            if (version22 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            // ActivityTask with code 0 is posted on the splash
                                                            // view to run 2100 ms after this point, which is 850
                                                            // ms after the entry animation ends.
                                                            version22.splash.postDelayed(new ActivityTask(this, 0), 2100L);
                                                            final MainBinding version23 = this.binding;
                                                            if (version23 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            final WebView webView = version23.webView;
                                                            final WebSettings settings2 = webView.getSettings();
                                                            // JavaScript and DOM storage are turned on for the
                                                            // loaded site; database storage is enabled as well.
                                                            settings2.setJavaScriptEnabled(true);
                                                            settings2.setDomStorageEnabled(true);
                                                            settings2.setDatabaseEnabled(true);
                                                            // Together, overview mode and wide viewport lay out
                                                            // pages with their viewport meta width and zoom out
                                                            // to fit the screen width.
                                                            settings2.setLoadWithOverviewMode(true);
                                                            settings2.setUseWideViewPort(true);
                                                            settings2.setCacheMode(WebSettings.LOAD_DEFAULT);
                                                            // Media may start playing without a tap from the
                                                            // user.
                                                            settings2.setMediaPlaybackRequiresUserGesture(false);
                                                            // Scripts may not open windows on their own, and
                                                            // with multiple windows unsupported, links that
                                                            // target a new window load in this WebView.
                                                            settings2.setJavaScriptCanOpenWindowsAutomatically(false);
                                                            settings2.setSupportMultipleWindows(false);
                                                            // File and content URLs are refused, so pages cannot
                                                            // read local files or content providers through the
                                                            // WebView.
                                                            settings2.setAllowFileAccess(false);
                                                            settings2.setAllowContentAccess(false);
                                                            // An HTTPS page may not load HTTP subresources.
                                                            settings2.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                                                            final String defaultUserAgent = settings2.getUserAgentString();
                                                            final String versionSuffix = " O7Android/1.0.1";
                                                            // Every request carries the default WebView user
                                                            // agent with " O7Android/1.0.1" appended, for
                                                            // example "Mozilla/5.0 ... Chrome/... Mobile
                                                            // Safari/537.36 O7Android/1.0.1".
                                                            settings2.setUserAgentString(defaultUserAgent + versionSuffix);
                                                            final boolean acceptThirdPartyCookies = false;
                                                            // The cookie manager is shared across the process;
                                                            // first-party cookies are accepted, while
                                                            // third-party cookies are refused for this WebView
                                                            // only.
                                                            final CookieManager cm = CookieManager.getInstance();
                                                            cm.setAcceptCookie(true);
                                                            cm.setAcceptThirdPartyCookies(webView, acceptThirdPartyCookies);
                                                            // Page navigation, browser chrome events and
                                                            // downloads are each handed to a helper that
                                                            // receives this activity, the download listener also
                                                            // receiving the WebView.
                                                            final WebViewClient webViewClient = new AppWebViewClient(this);
                                                            webView.setWebViewClient(webViewClient);
                                                            final WebChromeClient webChromeClient = new AppWebChromeClient(this);
                                                            webView.setWebChromeClient(webChromeClient);
                                                            final DownloadListener downloadListener = new WebDownloadListener(this, webView);
                                                            webView.setDownloadListener(downloadListener);
                                                            final MainBinding version24 = this.binding;
                                                            if (version24 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                throw null;
                                                            }
                                                            final View.OnClickListener reload = new ReloadClickListener(this);
                                                            // The retry button is wired before the overlay is
                                                            // first shown, so it works as soon as showOverlay
                                                            // makes it visible.
                                                            version24.retryButton.setOnClickListener(reload);
                                                            final String loadingRoute = activity.getString(2131558439);
                                                            Intrinsics.checkNotNullExpressionValue(loadingRoute, "getString(...)");
                                                            // With a null message and showRetry false,
                                                            // showOverlay shows only the title and the spinner;
                                                            // the message and retry button stay hidden.
                                                            this.showOverlay(loadingRoute, null, false);
                                                            // The refresh coroutine runs in the lifecycle scope,
                                                            // so it is cancelled when the activity is destroyed;
                                                            // its Job is not kept in routeJob, so onPause and
                                                            // onResume leave it alone.
                                                            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                                                    (scope, cont) -> RouteRefresh.refreshRoutes(this, cont));
                                                            final MainActivityLambda onBack = new MainActivityLambda(this, 0);
                                                            // Passing the activity as lifecycle owner makes the
                                                            // callback active only while the activity is at
                                                            // least STARTED, and it is removed when the activity
                                                            // is destroyed.
                                                            OnBackPressedDispatcherKt.addCallback(getOnBackPressedDispatcher(), this, true, onBack);
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Control reaches here only when a lookup returned null; getResourceName turns the id into
        // its "package:type/name" form for the message.
        final String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Stops the route polling job while the activity is not in the foreground and writes pending
     * cookies to persistent storage.
     */
    @Override
    public final void onPause() {
        super.onPause();
        final Job job = this.routeJob;
        if (job != null) {
            // A null cause cancels with a default CancellationException; the cancelled Job stays
            // in routeJob, which is what lets onResume see it as inactive.
            job.cancel(null);
        }
        // Flushing here means cookies set by the page survive if the process is killed while
        // paused.
        CookieManager.getInstance().flush();
    }

    /**
     * Starts the route polling loop on every return to the foreground unless one is still running.
     */
    @Override
    public final void onResume() {
        super.onResume();
        final Job job = this.routeJob;
        // Restart the route job only if none is running.
        if (job == null || !job.isActive()) {
            // The previous job is at this point either null or inactive, so cancelling it has no
            // effect on work in progress; it only makes sure no stale job remains.
            final Job previous = this.routeJob;
            if (previous != null) {
                previous.cancel(null);
            }
            // On the first resume routeJob is null, so the loop starts; after onPause cancelled
            // it, isActive is false and a fresh loop replaces it.
            this.routeJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, cont) -> PollRoutesLoop.pollRoutesLoop(this, cont));
        }
    }

    /**
     * Shows the overlay with a title, an optional message, and either a spinner or a retry button.
     */
    public final void showOverlay(final String title, final String message, final boolean showRetry) {
        final MainBinding version = this.binding;
        if (version == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        version.overlay.setVisibility(View.VISIBLE);
        final MainBinding version3 = this.binding;
        if (version3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        version3.title.setText(title);
        final MainBinding version4 = this.binding;
        if (version4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        // A null message is shown as empty text rather than passed to setText.
        final String text = (message != null) ? message : "";
        version4.message.setText(text);
        final MainBinding version5 = this.binding;
        if (version5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        // For example, null, "" and "   " all hide the message view, while "Timeout" shows it.
        final int visibility = (message != null && !StringsKt.isBlank(message)) ? View.VISIBLE : View.GONE;
        version5.message.setVisibility(visibility);
        final MainBinding version6 = this.binding;
        if (version6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        // Spinner and retry button take opposite visibilities, so exactly one of them is shown:
        // showRetry true shows the button, false shows the spinner.
        final int spinnerState = showRetry ? View.GONE : View.VISIBLE;
        version6.progressBar.setVisibility(spinnerState);
        final MainBinding version7 = this.binding;
        if (version7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        final int buttonState = !showRetry ? View.GONE : View.VISIBLE;
        version7.retryButton.setVisibility(buttonState);
    }

    /**
     * Shows the message briefly, using the activity as the context.
     */
    public final void showToast(final String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
