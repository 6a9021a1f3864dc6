/*
 * Coroutine body that times one reachability check. The check targets an endpoint's URL joined
 * with the current config's health path, and the body returns the endpoint, the Boolean outcome
 * and the elapsed nanoseconds as a Triple.
 */
package app.route;

import app.result.Triple;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PingEndpoint extends SuspendLambda implements Function2<Object, Object, Object> {

    public final RouteConfigLoader store;

    public final Endpoint endpoint;

    public PingEndpoint(RouteConfigLoader store, Endpoint endpoint, Continuation completion) {
        super(2, completion);
        this.store = store;
        this.endpoint = endpoint;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        long start = System.nanoTime();
        boolean ok = RouteConfigLoader.isHostReachable(this.endpoint.url + this.store.config.healthEndpoint);
        // nanoTime differences measure elapsed time independent of wall-clock changes; the
        // duration covers the whole check, whether it succeeded or not.
        long nanos = System.nanoTime() - start;
        return new Triple(this.endpoint, ok, new Long(nanos));
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PingEndpoint(this.store, this.endpoint, completion);
    }

    @Override
    public final Object invoke(Object scope, Object result) {
        return ((PingEndpoint) create((CoroutineScope) scope, (Continuation) result)).invokeSuspend(Unit.INSTANCE);
    }
}
