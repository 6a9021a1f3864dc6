/*
 * Coroutine body that passes one endpoint to a supplied one-argument callback and completes with
 * Unit; the callback's own return value is discarded.
 */
package app.route;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SwitchEndpoint extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Function1 repository;

    public final Endpoint endpoint;

    public SwitchEndpoint(Function1 repository, Endpoint endpoint, Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.endpoint = endpoint;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The callback runs on the thread executing the coroutine body, and any exception it
        // throws propagates out of the coroutine.
        this.repository.invoke(endpoint);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SwitchEndpoint(repository, endpoint, completion);
    }

    @Override
    public final Object invoke(Object scope, Object result) {
        SwitchEndpoint lambda = (SwitchEndpoint) create((CoroutineScope) scope, (Continuation) result);
        Unit unit = Unit.INSTANCE;
        // invoke runs the body directly and returns Unit itself, since the body never suspends.
        lambda.invokeSuspend(unit);
        return unit;
    }
}
