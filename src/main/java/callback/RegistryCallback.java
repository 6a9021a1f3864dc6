/*
 * Reads the page's pending file callback from the activity, answers it once and then clears the
 * field, so a later result finds nothing to deliver to.
 */
package callback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.calbevo.analysis.MainActivity;

/**
 * Result of the file chooser: hands the picked file to the page's pending callback (null when
 * nothing was picked) and clears it.
 */
public final class RegistryCallback implements ActivityResultCallback<ActivityResult> {
    public final MainActivity activity;

    public RegistryCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        ValueCallback callback = activity.filePathCallback;
        if (callback != null) {
            Intent data = result.getData();
            // Only RESULT_OK with a returned intent holding a URI gives a one-element array.
            // Cancellation or an empty intent answers null, as the cancelled-chooser test expects.
            Uri picked = result.getResultCode() == Activity.RESULT_OK && data != null ? data.getData() : null;
            callback.onReceiveValue(picked != null ? new Uri[] {picked} : null);
        }
        activity.filePathCallback = null;
    }
}
