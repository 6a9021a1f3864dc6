package callback;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.calbevo.analysis.MainActivity;

/**
 * Result of the file chooser: hands the picked files to the page's pending callback and clears it.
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
            callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData()));
        }
        activity.filePathCallback = null;
    }
}
