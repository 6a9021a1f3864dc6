/*
 * Runnable that performs one splash-screen step on MainActivity, chosen by taskId;
 * AppWebViewClient posts it with id 2 once a page finishes loading.
 */
package app.route;

import android.view.View;

import app.databinding.MainBinding;
import kotlin.jvm.internal.Intrinsics;

import com.calbevo.analysis.MainActivity;

public final class ActivityTask implements Runnable {
    public final int taskId;
    public final MainActivity activity;

    public ActivityTask(MainActivity activity, int taskId) {
        this.taskId = taskId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        // Id 0 and every value other than 1 fade the splash out, so id 2 reaches the default
        // branch.
        switch (taskId) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.fadeOutSplash();
                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                MainBinding binding = activity.binding;
                // A null binding means it was never assigned; this throws an
                // uninitialized-property exception, and the throw after it is never reached.
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                // With GONE the splash stops taking layout space. Its animation is
                // cleared afterwards so it doesn't keep running on a hidden view.
                binding.splash.setVisibility(View.GONE);
                MainBinding binding2 = activity.binding;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                binding2.splash.clearAnimation();
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.fadeOutSplash();
                break;
            }
        }
    }
}
