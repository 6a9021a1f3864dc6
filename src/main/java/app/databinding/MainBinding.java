/*
 * Passive holder of the main screen's views, filled once by the constructor and exposed as final
 * fields, so code reaches each view without a lookup. The tests read these fields to tell what the
 * screen shows, such as splash and overlay visibility, title and message text, and the WebView.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * View binding of the main layout: holds the fourteen views MainActivity looks up.
 */
public final class MainBinding {
    public final FrameLayout splash;
    public final Button retryButton;
    public final FrameLayout root;
    public final ProgressBar progressBar;
    public final View ring;
    public final ImageView logo;
    public final View orbit;
    public final View shimmer;
    public final TextView slogan;
    public final TextView appName;
    public final LinearLayout overlay;
    public final TextView message;
    public final TextView title;
    public final WebView webView;

    /**
     * Parameters follow the declaration order of the fields. Several share a type, such as the
     * three TextViews, so swapping two arguments would still compile but bind the wrong view.
     */
    public MainBinding(FrameLayout splash, Button retryButton, FrameLayout root, ProgressBar progressBar,
                       View ring, ImageView logo, View orbit, View shimmer, TextView slogan,
                       TextView appName, LinearLayout overlay, TextView message, TextView title,
                       WebView webView) {
        this.splash = splash;
        this.retryButton = retryButton;
        this.root = root;
        this.progressBar = progressBar;
        this.ring = ring;
        this.logo = logo;
        this.orbit = orbit;
        this.shimmer = shimmer;
        this.slogan = slogan;
        this.appName = appName;
        this.overlay = overlay;
        this.message = message;
        this.title = title;
        this.webView = webView;
    }
}
