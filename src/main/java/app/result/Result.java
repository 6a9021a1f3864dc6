/*
 * Pulls the exception out of a Failure-wrapped result, giving null for any other value.
 */
package app.result;

import java.io.Serializable;

public abstract class Result implements Serializable {

    public static final Throwable exceptionOrNull(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }
}
