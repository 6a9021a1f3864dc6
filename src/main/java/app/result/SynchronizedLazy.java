/*
 * Computes a value once, on first request, using the supplied initializer, then caches it. A
 * volatile read serves later calls without locking, and a lock on the instance itself guards the
 * single computation so concurrent first callers all get the same result.
 */
package app.result;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class SynchronizedLazy implements Serializable {

    public Function0 initializer;

    /**
     * Holds the UninitializedValue sentinel until the initializer has run; volatile so the
     * unlocked read above sees the value written inside the lock.
     */
    public volatile Object value;

    public final Object lock;

    public SynchronizedLazy(Function0 initializer) {
        super();
        this.initializer = initializer;
        this.value = UninitializedValue.INSTANCE;
        this.lock = this;
    }

    public final Object getValue() {
        Object result = this.value;
        UninitializedValue uninitializedValue = UninitializedValue.INSTANCE;
        if (result != uninitializedValue) {
            return result;
        }
        Object computed;
        synchronized (this.lock) {
            computed = this.value;
            // Another thread may have initialized the value meanwhile
            if (computed == uninitializedValue) {
                Function0 initializer = this.initializer;
                Intrinsics.checkNotNull(initializer);
                computed = initializer.invoke();
                this.value = computed;
                // Drops the initializer after its one use so it can be released; the sentinel
                // check keeps it from ever being read again.
                this.initializer = null;
            }
        }
        return computed;
    }

    public String toString() {
        return this.value != UninitializedValue.INSTANCE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }
}
