/*
 * Keeps a consecutive-failure count on the loader: a passing health check clears it, and only the
 * third failure in a row looks for another endpoint. selectHost clears the same count, and
 * pickRoute reads the saved last_good_host, so a switch here changes the route that later calls
 * pick.
 */
package app.route

import app.route.RouteConfigLoader.Companion.extractHost
import app.route.RouteConfigLoader.Companion.isHostReachable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 心跳探测；
 * 当前端点健康则 failureCount=0 并更新 lastGoodHost；
 * failureCount+=1 < 3 返回 true（本地重试，不切端点）；
 * 累计3次则按优先级组切换到下一个可用端点（主线程），返回 false
 */
suspend fun RouteConfigLoader.probeHosts(
    onSwitch: (Endpoint) -> Unit,
): Boolean {
    val current = pickRoute()
    // The health URL is the base URL followed directly by the health path, e.g. a base without a
    // trailing slash plus /api/ping.
    val currentHealth = "${current.url}${config.healthEndpoint}"
    if (isHostReachable(currentHealth)) {
        failureCount = 0
        // 更新 lastGoodHost（非空判定）
        val host = extractHost(current.url)
        if (host != null) {
            // A blank saved host counts as none, so it is replaced as well.
            val saved = prefs.getString("last_good_host", null)?.takeIf { it.isNotBlank() }
            // Writes only when the host differs from the saved one.
            if (host != saved) saveLastGoodHost(host)
        }
        return true
    }
    // Counts consecutive failures; the first two just retry on the next poll.
    failureCount++
    if (failureCount < 3) return true
    val priorityGroups = config.getSortedEndpoints()
    val currentRoute = pickRoute()
    // Falls back to index 0 when the current route is not in the list.
    val currentIdx = config.getSortedEndpoints().indexOfFirst { it.url == currentRoute.url }.coerceAtLeast(0)
    for (offset in 1 until priorityGroups.size) {
        // Tries the others in order after the current one, wrapping; with 4 endpoints and current
        // index 2: 3, 0, 1.
        val nextPriority = priorityGroups[(currentIdx + offset) % priorityGroups.size]
        if (isHostReachable("${nextPriority.url}${config.healthEndpoint}")) {
            saveLastGoodHost(extractHost(nextPriority.url))
            failureCount = 0
            // onSwitch is called on the main dispatcher only after the new host is saved and the
            // count cleared, so the listener already sees the new state.
            withContext(Dispatchers.Main) { onSwitch(nextPriority) }
            return false
        }
    }
    // Nothing reachable: counter resets and the current endpoint stays.
    failureCount = 0
    return false
}
