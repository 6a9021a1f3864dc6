/*
 * Refreshes routes for the activity. The config fetch and then host selection run on the IO
 * dispatcher, in that order, before work returns to the caller's context. There it shows either
 * the maintenance overlay or the chosen route and starts a new polling job.
 */
@file:JvmName("RouteRefresh")

package app.route

import androidx.lifecycle.lifecycleScope
import com.calbevo.analysis.MainActivity
import com.calbevo.analysis.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 重新拉取配置并选择端点，处理维护状态或加载地址，随后重启路由轮询 */
suspend fun MainActivity.refreshRoutes() {
    // Config must be refreshed first, since host selection reads its endpoint list.
    withContext(Dispatchers.IO) { routes.refreshConfig() }
    withContext(Dispatchers.IO) { routes.selectHost() }
    if (routes.config.maintenanceEnabled) {
        showOverlay(getString(R.string.maintenance),
            routes.config.maintenanceMessage.ifBlank { null }, true)
    } else {
        loadRoute()
    }
    // Cancels any earlier loop so repeated refreshes never leave two pollers running.
    routeJob?.cancel()
    routeJob = lifecycleScope.launch { pollRoutesLoop() }
}
