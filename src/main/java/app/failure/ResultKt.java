/*
 * Static-only helper whose one method wraps a throwable in a new Failure and returns it as a plain
 * Object.
 */
package app.failure;

import app.result.Failure;

public final class ResultKt {
    private ResultKt() {}

    /**
     * Wraps a caught exception as a result value that Result.exceptionOrNull recognises.
     */
    public static Object createFailure(Throwable exception) {
        return new Failure(exception);
    }
}
