/*
 * Click handler that shows an overlay and then either reloads the WebView's current page or, when
 * the WebView has no page, asks MainActivity to load a route again.
 */
package app.route;

import android.view.View;

import app.databinding.MainBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.calbevo.analysis.MainActivity;

public final class ReloadClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ReloadClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        String text = activity.getString(2131558439);
        Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
        // The overlay goes up first, with no detail line and false for the flag that
        // AppWebViewClient's error paths set to true.
        activity.showOverlay(text, null, false);
        MainBinding binding = activity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        // getUrl is null before any page has been loaded, and isBlank also sends an empty or
        // whitespace-only URL to loadRoute.
        String url = binding.webView.getUrl();
        // 已有页面则直接刷新，否则重新加载线路
        if (url != null && !StringsKt.isBlank(url)) {
            MainBinding binding2 = activity.binding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("b");
                throw null;
            }
            binding2.webView.reload();
        } else {
            activity.loadRoute();
        }
    }
}
