/*
 * Routes a web page's file chooser request to MainActivity's activity-result launcher and keeps
 * the page's ValueCallback in the activity. Returning true tells the WebView that a chooser is
 * running and the callback will be answered later; returning false means no chooser is shown.
 */
package app.route;

import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import app.failure.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import app.result.Result;

import com.calbevo.analysis.MainActivity;

public final class AppWebChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public AppWebChromeClient(MainActivity activity) { this.activity = activity; }

    @Override
    public final boolean onShowFileChooser(WebView v, ValueCallback cb, WebChromeClient.FileChooserParams params) {
        Object resultObj;
        Intrinsics.checkNotNullParameter(v, "v"); Intrinsics.checkNotNullParameter(cb, "cb"); Intrinsics.checkNotNullParameter(params, "params");
        MainActivity ma = activity;
        ValueCallback oldCb = ma.filePathCallback;
        // Only one chooser can be pending, so the earlier callback is answered with null and its
        // page is not left waiting.
        if (oldCb != null) oldCb.onReceiveValue(null);
        ma.filePathCallback = cb;
        Object result;
        try {
            ActivityResultLauncher launcher = ma.launcher;
            Intent intent = params.createIntent();
            Intrinsics.checkNotNullExpressionValue(intent, "createIntent(...)");
            launcher.launch(intent);
            result = Boolean.TRUE;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // A launch failure, such as no app handling the intent, drops the stored callback and
        // returns false, so the WebView treats the request as cancelled.
        if (Result.exceptionOrNull(result) != null) {
            ma.filePathCallback = null;
            resultObj = Boolean.FALSE;
        } else {
            resultObj = Boolean.TRUE;
        }
        return ((Boolean) resultObj).booleanValue();
    }
}
