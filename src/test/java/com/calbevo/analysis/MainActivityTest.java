/*
 * Drives the real MainActivity under Robolectric against a local RouteServer, or against a port
 * that never answers, and reads the screen through Screen's helpers. Hosts are made unreachable by
 * adding them to server.down, and the probe counter is watched through routes.getFailureCount, so
 * each test can step the route poll loop through its states.
 */
package com.calbevo.analysis;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.route.SignatureVerifier;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import kotlinx.coroutines.Job;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import routeserver.RouteServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsLoadingThenFadesTheSplash() throws Exception {
        // Every request hangs, so no route is chosen, and the loading overlay and splash timing
        // are checked without a page load interfering.
        try (ServerSocket silent = Screen.silentHosts();
             ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            assertEquals(activity.getString(R.string.loading), Screen.title(activity));
            assertEquals(VISIBLE, activity.binding.progressBar.getVisibility());
            assertEquals(GONE, activity.binding.retryButton.getVisibility());
            assertEquals(GONE, activity.binding.message.getVisibility());

            // The splash is still shown at 2050 ms and must be gone by 2400 ms, that is, a fade
            // due at 2100 ms plus its 300 ms.
            Screen.idleUntil(activity, 2050);
            assertEquals(VISIBLE, activity.binding.splash.getVisibility());
            Screen.idleUntil(activity, 2100 + 300);
            assertEquals(GONE, activity.binding.splash.getVisibility());
        }
    }

    /**
     * Callers own the returned controller and must close it. The assertion fails at once if the
     * first load went to another route.
     */
    private static ActivityController<MainActivity> startOnRoute(String url) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screen.await(() -> Screen.url(controller.get()) != null);
        assertEquals(url, Screen.url(controller.get()));
        return controller;
    }

    @Test
    public void routePageOfTheEndpointThatAnswered() throws Exception {
        try (RouteServer server = new RouteServer()) {
            // With the other configured route down, only this one can answer the pings, so its
            // page loads with no overlay left.
            server.down.add("route-b.example");
            try (ActivityController<MainActivity> controller = startOnRoute("https://route-a.example/m/")) {
                assertNull(Screen.title(controller.get()));
            }
        }
    }

    @Test
    public void maintenanceShowsTheOverlayWithRetryInsteadOfThePage() throws Exception {
        // The verifier key is static and shared by all tests, so it is swapped for the server's
        // only here and restored in finally.
        Object embeddedKey = SignatureVerifier.publicKey.value;
        try (RouteServer server = new RouteServer()) {
            SignatureVerifier.publicKey.value = server.publicKey;
            // The JSON is edited as text, so these replacements take effect only if the served
            // config contains exactly these key and spacing patterns.
            String config = new String(server.config, StandardCharsets.UTF_8)
                    .replace("\"maintenanceEnabled\": false", "\"maintenanceEnabled\": true");
            // The empty message checks the other case: the message view must be hidden yet still
            // hold an empty text.
            for (String message : new String[] {"今晚 22:00 起维护一小时", ""}) {
                server.config = config.replace("\"maintenanceMessage\": \"\"", "\"maintenanceMessage\": \"" + message + "\"")
                        .getBytes(StandardCharsets.UTF_8);
                try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
                    MainActivity activity = controller.get();
                    Screen.await(() -> activity.getString(R.string.maintenance).equals(Screen.title(activity)));
                    assertEquals(message.isEmpty() ? GONE : VISIBLE, activity.binding.message.getVisibility());
                    assertEquals(message, activity.binding.message.getText().toString());
                    assertEquals(VISIBLE, activity.binding.retryButton.getVisibility());
                    // No page is requested during maintenance, because refreshRoutes shows the
                    // overlay instead of calling loadRoute.
                    assertNull(Screen.url(activity));
                }
            }
        } finally {
            SignatureVerifier.publicKey.value = embeddedKey;
        }
    }

    @Test
    public void thirdFailedProbeSwitchesToTheNextReachableRoute() throws Exception {
        try (RouteServer server = new RouteServer()) {
            // Starts on the first route, then reverses which host is down, so probes of the
            // current route fail while the other becomes reachable.
            server.down.add("route-b.example");
            try (ActivityController<MainActivity> controller = startOnRoute("https://route-a.example/m/")) {
                MainActivity activity = controller.get();
                server.down.remove("route-b.example");
                server.down.add("route-a.example");
                // Virtual time moves a second per step so the poll delays pass. The switching
                // title can only appear after three failed probes in a row.
                Screen.advanceUntil(() -> activity.getString(R.string.switching_route).equals(Screen.title(activity)));
                assertEquals("备用线路", activity.binding.message.getText().toString());
                // probeHosts saves the new host before calling onSwitch, so the preference already
                // holds it while the dialog is up.
                assertEquals("route-b.example", activity.routes.prefs.getString("last_good_host", null));

                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertTrue(dialog.isShowing());
                assertEquals(activity.getString(R.string.route_switched), shadowOf(dialog).getTitle().toString());
                assertFalse(shadowOf(dialog).isCancelable());
                // Only after the positive button is pressed and the main looper idles does the
                // WebView load the new route and the overlay go away.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(getMainLooper()).idle();
                assertEquals("https://route-b.example/m/", Screen.url(activity));
                assertNull(Screen.title(activity));
            }
        }
    }

    /**
     * Covers the three no-switch cases. One failure followed by a pass resets the count. Two
     * failures change nothing. A third failure with every host down resets the count and keeps the
     * route.
     */
    @Test
    public void probesBelowThreeFailuresOrWithNothingReachableKeepTheRoute() throws Exception {
        try (RouteServer server = new RouteServer()) {
            server.down.add("route-b.example");
            try (ActivityController<MainActivity> controller = startOnRoute("https://route-a.example/m/")) {
                MainActivity activity = controller.get();
                server.down.add("route-a.example");
                Screen.advanceUntil(() -> activity.routes.getFailureCount() == 1);
                server.down.remove("route-a.example");
                Screen.advanceUntil(() -> activity.routes.getFailureCount() == 0);

                server.down.add("route-a.example");
                server.down.remove("route-b.example");
                Screen.advanceUntil(() -> activity.routes.getFailureCount() == 2);
                // Real time passes for the IO threads but virtual time does not, so no further
                // poll runs and the count must still be 2.
                Thread.sleep(300);
                shadowOf(getMainLooper()).idle();
                assertEquals("two failures only count", 2, activity.routes.getFailureCount());
                assertNull(ShadowAlertDialog.getLatestAlertDialog());

                server.down.add("route-b.example");
                Screen.advanceUntil(() -> activity.routes.getFailureCount() == 0);
                assertNull("nothing reachable", ShadowAlertDialog.getLatestAlertDialog());
                assertEquals("https://route-a.example", activity.routes.pickRoute().url);
                assertEquals("https://route-a.example/m/", Screen.url(activity));
            }
        }
    }

    @Test
    public void pauseStopsThePollLoopAndResumeStartsOne() throws Exception {
        try (ActivityController<MainActivity> controller = startOnRoute("https://route-a.example/m/")) {
            // routeJob is the poll loop's coroutine, and resume must start a new Job instead of
            // reviving the cancelled one.
            Job running = controller.get().routeJob;
            assertTrue(running.isActive());
            controller.pause();
            assertTrue(running.isCancelled());
            controller.resume();
            Job restarted = controller.get().routeJob;
            assertNotSame(running, restarted);
            assertTrue(restarted.isActive());
            assertFalse(running.isActive());
        }
    }
}
