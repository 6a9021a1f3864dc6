/*
 * Nothing is asserted, so the run fails only through Screen.await's timeout or an exception, and
 * the printed lines are the whole result.
 */
package com.calbevo.analysis;

import static android.view.View.VISIBLE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import routeserver.RouteServer;

/**
 * The app's start under Robolectric, its host here; not a test (its name keeps it out of the
 * plain test run). Starts the route-server stand-in, takes MainActivity through the host's
 * lifecycle calls (those of setup()), lets it run and prints what the screen shows at each step.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Resources close in reverse order, so the activity is torn down before the server stops.
        try (RouteServer server = new RouteServer();
             ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)) {
            // create() alone stops after onCreate, so the first line shows the screen before start
            // and resume.
            MainActivity activity = controller.create().get();
            print("created", activity);
            controller.start().postCreate(null).resume().visible();
            print("resumed", activity);
            // Waits until the WebView has been asked to load any URL, which marks the route
            // choice.
            Screen.await(() -> Screen.url(activity) != null);
            print("route chosen", activity);
            // The 3000 ms count from the activity's recorded start time, not from this call.
            Screen.idleUntil(activity, 3000);
            print("3 s after start", activity);
        }
    }

    private static void print(String step, MainActivity activity) {
        app.databinding.MainBinding screen = activity.binding;
        // Builds one line such as: [resumed] splash: shown; overlay: "title" with spinner; WebView
        // asked to load: null.
        StringBuilder line = new StringBuilder("[" + step + "] splash: ")
                .append(screen.splash.getVisibility() == VISIBLE ? "shown" : "gone").append("; overlay: ");
        if (screen.overlay.getVisibility() == VISIBLE) {
            line.append('"').append(screen.title.getText()).append('"');
            if (screen.message.getVisibility() == VISIBLE) line.append(" / \"").append(screen.message.getText()).append('"');
            line.append(screen.retryButton.getVisibility() == VISIBLE ? " with retry button" : " with spinner");
        } else {
            line.append("hidden");
        }
        System.out.println(line.append("; WebView asked to load: ").append(Screen.url(activity)));
    }
}
