/*
 * Drives Robolectric's paused main looper while the activity's coroutines use real IO threads, so
 * conditions are polled rather than awaited. What the user sees is read from the binding and the
 * WebView's shadow.
 */
package com.calbevo.analysis;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests read off MainActivity's screen, and how they let its coroutines run. */
final class Screen {
    private Screen() {}

    /** Runs the paused main looper, pausing for the IO threads, until done holds (20 s at most). */
    static void await(BooleanSupplier done) {
        step(done, Duration.ZERO);
    }

    /** As await, with virtual time moving a second a step, so the poll loop's delays pass. */
    static void advanceUntil(BooleanSupplier done) {
        step(done, Duration.ofSeconds(1));
    }

    private static void step(BooleanSupplier done, Duration each) {
        // 20 s of wall-clock time, independent of the virtual time the looper advances.
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) fail("timed out");
            // Duration.ZERO only runs tasks already due; one second also moves the clock and fires
            // the delayed ones.
            shadowOf(getMainLooper()).idleFor(each);
            try {
                // The short real sleep gives IO threads time to post their results back.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run until the given time after the activity's start. */
    static void idleUntil(MainActivity activity, long sinceStartMillis) {
        long now = android.os.SystemClock.elapsedRealtime();
        // Advances to start plus offset: with start at 1000, offset 3000 and now 1500, it runs
        // 2500 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(activity.startTimeMillis + sinceStartMillis - now));
    }

    static String url(MainActivity activity) {
        return shadowOf(activity.binding.webView).getLastLoadedUrl();
    }

    static String title(MainActivity activity) {
        // 0 is View.VISIBLE; null means the overlay is hidden.
        return activity.binding.overlay.getVisibility() == 0 ? activity.binding.title.getText().toString() : null;
    }

    /** Port 443 held open without an answer: requests to every host hang until it closes. */
    static ServerSocket silentHosts() throws IOException {
        return new ServerSocket(443);
    }
}
