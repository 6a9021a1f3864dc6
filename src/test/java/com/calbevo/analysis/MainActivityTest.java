package com.calbevo.analysis;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsLoadingThenFadesTheSplash() throws Exception {
        try (ServerSocket silent = Screen.silentHosts();
             ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            assertEquals(activity.getString(R.string.loading), Screen.title(activity));
            assertEquals(VISIBLE, activity.binding.progressBar.getVisibility());
            assertEquals(GONE, activity.binding.retryButton.getVisibility());
            assertEquals(GONE, activity.binding.message.getVisibility());

            Screen.idleUntil(activity, 2050);
            assertEquals(VISIBLE, activity.binding.splash.getVisibility());
            Screen.idleUntil(activity, 2100 + 300);
            assertEquals(GONE, activity.binding.splash.getVisibility());
        }
    }
}
