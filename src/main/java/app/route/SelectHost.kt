/*
 * Chooses the endpoint to use. Config endpoints are pinged first, and the built-in defaults only
 * when none answers. The winner is saved as the last good host, which pickRoute later returns.
 */
package app.route

import app.route.RouteConfigLoader.Companion.extractHost

/** 选择最优路由端点：ping 所有 endpoint，选延迟最低的；全部失败回退到默认列表，返回选中的端点 */
suspend fun RouteConfigLoader.selectHost(): Endpoint? {
    val endpoints = config.getSortedEndpoints()
    var best = pingAll(endpoints, this)
    if (best == null) {
        val defaultEndpoints = RouteConfig.defaultEndpoints
        val bestDefault = pingAll(defaultEndpoints, this)
        if (bestDefault != null) {
            // Config switches to the default list only when one of its endpoints answered.
            config = config.let {
                // The rebuilt RouteConfig keeps every field but the endpoint list, so version,
                // maintenance state and the verified flag survive the fallback.
                RouteConfig(it.configVersion, it.updatedAt, it.maintenanceEnabled, it.maintenanceMessage,
                    defaultEndpoints, it.android, it.downloadPage, it.healthEndpoint, it.verified)
            }
            best = bestDefault
        }
    }
    if (best != null) {
        // A chosen endpoint becomes the last good host and resets the failure counter.
        saveLastGoodHost(extractHost(best.url))
        failureCount = 0
    }
    return best
}
