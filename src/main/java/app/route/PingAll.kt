/*
 * Starts one async ping per endpoint in a shared scope, so an exception from any ping cancels the
 * rest and propagates. Returns null for an empty list or when none succeed.
 */
package app.route

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/** 并发 ping 所有端点，在成功的结果中选延迟最低的；延迟相同时取靠前者 */
suspend fun pingAll(endpoints: List<Endpoint>, loader: RouteConfigLoader): Endpoint? =
    coroutineScope {
        // awaitAll keeps input order, so minByOrNull keeps the earlier endpoint on equal latency;
        // each cast throws if the result component has another type.
        endpoints.map { ep ->
            async { loader.pingEndpoint(ep) }
        }.awaitAll().filter { it.second as Boolean }.minByOrNull { it.third as Long }?.first as Endpoint?
    }
