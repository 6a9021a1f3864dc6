/*
 * Finishes back-button handling after the page script run by MainActivityLambda reports whether it
 * consumed the press. If the script did not consume it, the WebView goes back in its history when
 * it can; otherwise the activity exits only on a second press within 2000 ms of the previous one.
 */
package app.route;

import android.webkit.ValueCallback;

import app.databinding.MainBinding;
import kotlin.jvm.internal.Intrinsics;

import com.calbevo.analysis.MainActivity;

public final class BackHandlerCallback implements ValueCallback {
    public final MainActivity activity;

    public BackHandlerCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // evaluateJavascript delivers the script's value as JSON text, so the number 1 arrives as
        // the string "1"; null or "0" falls through to native handling.
        String handled = (String) value;
        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // 页面脚本已处理返回键时返回 "1"
        if (!Intrinsics.areEqual(handled, "1")) {
            MainBinding binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("b");
                throw null;
            }
            if (binding.webView.canGoBack()) {
                MainBinding binding2 = activity.binding;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                binding2.webView.goBack();
            } else {
                // 2 秒内连按两次返回键才退出
                long now = System.currentTimeMillis();
                // Example: presses at 10,000 and 11,500 ms differ by 1500, so the activity
                // finishes; a second press at 12,500 instead resets the timestamp and shows the
                // hint toast again.
                if (now - activity.lastBackPressTime < 2000L) {
                    activity.finish();
                } else {
                    activity.lastBackPressTime = now;
                    String text = activity.getString(2131558442);
                    Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
                    activity.showToast(text);
                }
            }
        }
    }
}
