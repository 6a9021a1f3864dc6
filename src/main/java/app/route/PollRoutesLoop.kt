/*
 * Runs a heartbeat loop for MainActivity until its coroutine is cancelled, probing routes off the
 * caller's thread once per interval.
 */
@file:JvmName("PollRoutesLoop")

package app.route

import com.calbevo.analysis.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

/** 轮询间隔：每 30 秒探测一次当前线路 */
const val POLL_INTERVAL_MS = 30_000L

/** 路由轮询协程：按固定间隔在 IO 线程执行一次心跳探测 */
suspend fun MainActivity.pollRoutesLoop() {
    while (coroutineContext.isActive) {
        // Waiting comes first, so the first probe runs 30 seconds after start; cancellation during
        // the wait ends the loop by exception.
        delay(POLL_INTERVAL_MS)
        withContext(Dispatchers.IO) {
            // Each endpoint that probeHosts passes back goes to a new MainActivityLambda built
            // with this activity and 1.
            routes.probeHosts { endpoint -> MainActivityLambda(this@pollRoutesLoop, 1).invoke(endpoint) }
        }
    }
}
