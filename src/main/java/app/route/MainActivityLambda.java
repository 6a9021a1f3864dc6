/*
 * A single function object whose action on MainActivity depends on kind. Kind 0 handles a back
 * press by asking the page's script, kind 1 reports a switch to another route, and kind 2 calls a
 * stored Function0. The two-argument constructor keeps the activity as target, and the no-argument
 * one stores DefaultProvider.INSTANCE with kind 2.
 */
package app.route;

import android.app.AlertDialog;

import androidx.activity.OnBackPressedCallback;

import app.activityresult.DefaultProvider;
import app.databinding.MainBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.calbevo.analysis.MainActivity;

public final class MainActivityLambda extends Lambda implements Function1 {
    public final int kind;
    public final Object target;

    // kind == 2：忽略参数，直接调用 target 这个 Function0
    public MainActivityLambda() {
        super(1);
        this.kind = 2;
        this.target = DefaultProvider.INSTANCE;
    }

    @Override
    public final Object invoke(Object it) {
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter((OnBackPressedCallback) it, "$this$addCallback");
                MainActivity ma = (MainActivity) target;
                MainBinding binding = ma.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                BackHandlerCallback cb2 = new BackHandlerCallback(ma);
                // The script returns 1 only when window.__o7BackHandler exists and returns a
                // truthy value, and returns 0 otherwise or when it throws; BackHandlerCallback
                // acts on that answer.
                binding.webView.evaluateJavascript("(function(){try{return (window.__o7BackHandler&&window.__o7BackHandler())?1:0}catch(e){return 0}})()", cb2);
                return Unit.INSTANCE;
            }
            case 1: {
                Endpoint ep = (Endpoint) it;
                Intrinsics.checkNotNullParameter(ep, "ep");
                MainActivity ma = (MainActivity) target;
                String text = ma.getString(2131558449);
                Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
                String name = ep.name;
                // The overlay shows the new route's name with false as its flag, and the dialog
                // then explains the change.
                ma.showOverlay(text, name, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(ma);
                String title = ma.getString(2131558448);
                builder.setTitle(title);
                // The message says three failed checks triggered the switch to the named route,
                // and that the login must be repeated because the domain differs.
                builder.setMessage("当前线路连续 3 次检查失败，已切换到「" + name
                        + "」。\n由于是不同域名，登录状态不会带过来，请重新登录。");
                // The dialog cannot be dismissed by the back key or an outside tap, so its button
                // is the only way out; that button reloads the route through RetryClickListener.
                builder.setCancelable(false);
                RetryClickListener listener = new RetryClickListener(ma);
                builder.setPositiveButton("知道了", listener);
                builder.create().show();
                return Unit.INSTANCE;
            }
            default:
                Intrinsics.checkNotNullParameter(it, "it");
                // it must be non-null even though it is not passed on, and the cast needs target
                // to be a Function0, which holds for the no-argument constructor.
                return ((Function0) target).invoke();
        }
    }

    public MainActivityLambda(MainActivity ma, int kind) {
        super(1);
        this.kind = kind;
        this.target = ma;
    }
}
