/*
 * Tests the activity's WebView wiring: the WebViewClient's handling of finished pages, errors and
 * link navigation, the chrome client's file chooser, the download listener and the back chain.
 * Each test starts the activity and waits until its first route page was requested. It then calls
 * the installed callbacks directly with hand-built requests, errors and responses instead of
 * loading real pages.
 */
package com.calbevo.analysis;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebClientsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView web;
    private WebViewClient client;

    @Before
    public void startOnRoute() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        web = activity.binding.webView;
        // The client comes from the WebView's shadow, so tests call exactly the instance the
        // activity installed.
        client = shadowOf(web).getWebViewClient();
        Screen.await(() -> Screen.url(activity) != null);
    }

    @After
    public void stop() {
        controller.close();
    }

    /**
     * Only the URL and the main-frame flag vary; the rest is fixed as a plain GET with a gesture
     * and no headers.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static WebResourceError error() {
        return new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }

    private static WebResourceResponse status(int code) {
        return new WebResourceResponse("text/html", "utf-8", code, "status", Collections.emptyMap(), null);
    }

    private String toast() {
        // String.valueOf turns a missing toast into the text null instead of throwing, so a wrong
        // expectation fails as a readable mismatch.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishedPageHidesTheProgressAndFadesTheSplashAfter1650ms() {
        // A finished page hides the spinner at once, while the splash waits until 1650 ms after
        // start and is gone once the 300 ms fade has run.
        client.onPageFinished(web, Screen.url(activity));
        assertEquals(GONE, activity.binding.progressBar.getVisibility());
        Screen.idleUntil(activity, 1600);
        assertFalse(activity.isExiting);
        Screen.idleUntil(activity, 1650 + 300);
        assertEquals(GONE, activity.binding.splash.getVisibility());
    }

    @Test
    public void subresourceErrorsAnd4xxChangeNothing() {
        // A failed sub-resource and a main-frame 404 both leave the overlay hidden and loaded
        // false, unlike main-frame network errors and the 502 below.
        client.onReceivedError(web, request("https://route-a.example/logo.png", false), error());
        client.onReceivedHttpError(web, request("https://route-a.example/m/", true), status(404));
        assertNull(Screen.title(activity));
        assertFalse(activity.loaded);
    }

    @Test
    public void mainFrameErrorsShowTheErrorOverlayWithRetry() {
        client.onReceivedError(web, request("https://route-a.example/m/", true), error());
        assertEquals(activity.getString(R.string.load_failed), Screen.title(activity));
        // The message names the route the failed page came from.
        assertEquals("线路：主线路", activity.binding.message.getText().toString());
        assertEquals(VISIBLE, activity.binding.retryButton.getVisibility());
        // A finished page arriving after a main-frame error keeps the error overlay and does not
        // start the splash fade early.
        client.onPageFinished(web, "https://route-a.example/m/");
        Screen.idleUntil(activity, 2000);
        assertFalse("the splash stays until its own task", activity.isExiting);
        assertEquals(activity.getString(R.string.load_failed), Screen.title(activity));

        // Each later error replaces the message. An HTTP 502 shows its status, and an SSL error
        // cancels the load through its handler and shows a certificate message.
        client.onReceivedHttpError(web, request("https://route-a.example/m/", true), status(502));
        assertEquals("服务端 502", activity.binding.message.getText().toString());

        boolean[] cancelled = new boolean[1];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void cancel() { cancelled[0] = true; }
        };
        client.onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("route-a.example", "unknown CA", (Date) null, (Date) null), "https://route-a.example/m/"));
        assertTrue(cancelled[0]);
        assertEquals("证书校验未通过", activity.binding.message.getText().toString());
    }

    @Test
    public void retryReloadsThePageOrLoadsTheRouteWithoutOne() throws Exception {
        // With a page loaded, retry reloads the WebView rather than loading a URL, and shows the
        // loading title again.
        activity.binding.retryButton.performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(activity.getString(R.string.loading), Screen.title(activity));

        // With every request hanging no route page was loaded, so retry has nothing to reload and
        // loads the first route's page directly, hiding the overlay.
        try (ServerSocket silent = Screen.silentHosts();
             ActivityController<MainActivity> loading = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity fresh = loading.get();
            assertNull(Screen.url(fresh));
            fresh.binding.retryButton.performClick();
            assertEquals("https://route-a.example/m/", Screen.url(fresh));
            assertNull(Screen.title(fresh));
        }
    }

    @Test
    public void httpsLinksOnRouteHostsStayInTheApp() {
        // false means the WebView keeps the link. Route hosts and their subdomains stay, while a
        // host that only ends in the same letters, with no dot before them, opens in the browser
        // with a toast.
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://route-b.example/list", true)));
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://cdn.route-a.example/x", true)));

        assertTrue(client.shouldOverrideUrlLoading(web, request("https://badroute-a.example/", true)));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://badroute-a.example/", browser.getDataString());
        assertEquals(activity.getString(R.string.opened_in_browser), toast());
    }

    @Test
    public void otherLinksGoToTheSystemAppOrAreBlocked() {
        // Non-web schemes such as tel: go to the system handler without a toast, and plain http,
        // even to a route host, is refused with a toast.
        assertTrue(client.shouldOverrideUrlLoading(web, request("tel:10086", true)));
        assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(ShadowToast.getLatestToast());

        assertTrue(client.shouldOverrideUrlLoading(web, request("http://route-a.example/m/", true)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.link_unsupported), toast());

        ShadowToast.reset();
        // With checkActivities on, starting an activity that nothing resolves fails, so an outside
        // https link ends with the unsupported toast, shown exactly once.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://elsewhere.example/", true)));
        assertEquals(activity.getString(R.string.link_unsupported), toast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void backAsksThePageThenHistoryThenExitsOnASecondPressWithin2s() {
        // Back first asks the page through JavaScript, and the answer passed to the callback
        // decides the next step.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("window.__o7BackHandler"));
        ValueCallback<String> page = shadowOf(web).getLastEvaluatedJavascriptCallback();
        // An answer of 1 means the page handled back: no history step and no toast.
        page.onReceiveValue("1");
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        assertNull(ShadowToast.getLatestToast());

        shadowOf(web).setCanGoBack(true);
        // An answer of 0 with history goes back one page in the WebView.
        page.onReceiveValue("0");
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        shadowOf(web).setCanGoBack(false);
        // Setting the last press 2.5 s back makes the next unhandled back the first of a pair, so
        // it only toasts. The next one within 2 s finishes the activity.
        activity.lastBackPressTime = System.currentTimeMillis() - 2500;
        page.onReceiveValue("0");
        assertEquals(activity.getString(R.string.press_back_again), toast());
        assertFalse(activity.isFinishing());
        page.onReceiveValue("0");
        assertTrue(activity.isFinishing());
    }

    /**
     * createIntent returns the given intent, or throws when it is null so the chooser's failure
     * path can be reached.
     */
    private static WebChromeClient.FileChooserParams chooser(Intent intent) {
        return new WebChromeClient.FileChooserParams() {
            @Override public Intent createIntent() {
                if (intent == null) throw new IllegalStateException("no picker");
                return intent;
            }
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
        };
    }

    @Test
    public void fileChooserResultReachesThePage() {
        List<Object> received = new ArrayList<>();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // true means the picker was launched. The test then feeds a result back through the
        // shadow, and the activity's result callback hands it to the page.
        assertTrue(chrome.onShowFileChooser(web, (ValueCallback<Uri[]>) received::add, chooser(pick)));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        Uri photo = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[] {photo}, (Uri[]) received.get(0));
        assertNull(activity.filePathCallback);
    }

    @Test
    public void fileChooserCancelsReplacesAndFailsCleanly() {
        List<Object> first = new ArrayList<>();
        List<Object> second = new ArrayList<>();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        chrome.onShowFileChooser(web, (ValueCallback<Uri[]>) first::add, chooser(pick));
        chrome.onShowFileChooser(web, (ValueCallback<Uri[]>) second::add, chooser(pick));
        // Opening a second chooser answers the still-pending first callback with null before
        // replacing it.
        assertEquals(Collections.singletonList(null), first);

        // The first launched intent is skipped; cancelling the second delivers null to the second
        // callback.
        shadowOf(activity).getNextStartedActivityForResult();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList(null), second);

        // When createIntent throws, the chooser returns false and leaves no pending callback.
        assertFalse(chrome.onShowFileChooser(web, (ValueCallback<Uri[]>) first::add, chooser(null)));
        assertNull(activity.filePathCallback);
    }

    @Test
    public void httpsDownloadsAreQueuedWithCookiesOthersRefused() {
        String url = "https://route-a.example/files/report.pdf";
        // The cookie stored for this URL must reach the queued request as a header right after
        // User-Agent.
        CookieManager.getInstance().setCookie(url, "sid=42");
        shadowOf(web).getDownloadListener().onDownloadStart(url, "UA/1", "attachment; filename=\"report.pdf\"", "application/pdf", 1024);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request queued = shadowOf(manager).getRequest(0);
        assertEquals(Uri.parse(url), shadowOf(queued).getUri());
        List<android.util.Pair<String, String>> headers = shadowOf(queued).getRequestHeaders();
        assertEquals("User-Agent=UA/1, Cookie=sid=42", headers.get(0).first + "=" + headers.get(0).second
                + ", " + headers.get(1).first + "=" + headers.get(1).second);
        // The toast names the file taken from the Content-Disposition header.
        assertEquals(activity.getString(R.string.download_start, "report.pdf"), toast());

        // A plain http download is refused: the queue still holds one request and a block toast
        // shows.
        shadowOf(web).getDownloadListener().onDownloadStart("http://route-a.example/a.apk", "UA/1", "", "application/octet-stream", 1);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(activity.getString(R.string.download_block), toast());
    }
}
