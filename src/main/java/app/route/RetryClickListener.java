/*
 * Dialog button handler that calls MainActivity.loadRoute whichever button was pressed;
 * MainActivityLambda attaches it as the positive button of the route-switch dialog.
 */
package app.route;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

import com.calbevo.analysis.MainActivity;

public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public RetryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity this$0 = activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.loadRoute();
    }
}
