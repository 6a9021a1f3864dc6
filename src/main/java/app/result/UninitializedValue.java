/*
 * Singleton sentinel: the private constructor leaves INSTANCE as the only instance, so a check by
 * identity suffices.
 */
package app.result;

/**
 * Marker that SynchronizedLazy holds until its value is computed.
 */
public final class UninitializedValue {
    public static final UninitializedValue INSTANCE = new UninitializedValue();

    private UninitializedValue() {}
}
