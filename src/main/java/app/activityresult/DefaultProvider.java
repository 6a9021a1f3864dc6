/*
 * Zero-argument Kotlin lambda whose invoke has no effect and returns Unit. It holds no state, so
 * one shared INSTANCE serves every caller.
 */
package app.activityresult;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The no-op action a MainActivityLambda of kind 2 calls by default.
 */
public final class DefaultProvider extends Lambda implements Function0 {
    public static final DefaultProvider INSTANCE = new DefaultProvider();

    public DefaultProvider() { super(0); }

    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }
}
