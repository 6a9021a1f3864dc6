/*
 * Loads the route configuration and chooses which endpoint to contact. At construction, config
 * comes from a signature-verified file in app storage, else a bundled asset, else built-in
 * defaults. pickRoute orders config's endpoints and prefers the host that saveLastGoodHost stored
 * in the "route_state" preferences. The companion helpers make blocking HTTP calls with 5-second
 * timeouts and turn any failure into false or null.
 */
package app.route

import android.content.Context
import androidx.core.content.edit
import app.result.Triple
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class RouteConfigLoader(@JvmField val context: Context) {

    @JvmField
    val prefs = context.getSharedPreferences("route_state", Context.MODE_PRIVATE)

    @JvmField
    @Volatile
    var config: RouteConfig = loadInitialConfig()

    /** The config's endpoints, read once for the WebView's host allow-list. */
    @JvmField
    val endpoints: Lazy<List<Endpoint>> = lazy { config.endpoints }

    // Prefer the signed downloaded config, then the bundled fallback, then built-in defaults.
    private fun loadInitialConfig(): RouteConfig = runCatching {
        val configFile = File(context.filesDir, "route_config.json")
        val signatureFile = File(context.filesDir, "route_config.sig")
        // Both files must exist. If either is missing, or verification, reading or parsing fails,
        // the result is null and the asset fallback is tried.
        if (configFile.exists() && signatureFile.exists()) {
            val bytes = configFile.readBytes()
            val signature = signatureFile.readText()
            if (SignatureVerifier.verify(bytes, signature)) {
                RouteConfig.parseConfig(String(bytes, Charsets.UTF_8), true)
            } else {
                null
            }
        } else {
            null
        }
    }.getOrNull() ?: loadFallback() ?: RouteConfig(
        0,
        "",
        false,
        "",
        RouteConfig.defaultEndpoints,
        ReleaseInfo("not_released", 0, "", "", "", 0L, "", false, "7.0"),
        "",
        "/api/ping",
        false,
    )

    /**
     * A missing or unparsable asset yields null, which selects the built-in defaults.
     */
    private fun loadFallback(): RouteConfig? = runCatching {
        context.assets.open("config_fallback.json").use { stream ->
            RouteConfig.parseConfig(String(stream.readBytes(), Charsets.UTF_8), false)
        }
    }.getOrNull()

    fun pickRoute(): Endpoint {
        val sorted = config.getSortedEndpoints()
        val lastGood = prefs.getString("last_good_host", null)
        return lastGood
            ?.takeIf { it.isNotBlank() }
            ?.let { host -> sorted.find { endpoint -> extractHost(endpoint.url) == host } }
            ?: sorted.first()
    }

    fun saveLastGoodHost(host: String?) {
        prefs.edit {
            // A null or blank host removes the key, so pickRoute falls back to the first sorted
            // endpoint.
            if (host.isNullOrBlank()) {
                remove("last_good_host")
            } else {
                putString("last_good_host", host)
            }
        }
    }

    var failureCount = 0

    /** Runs LoadConfig on the IO dispatcher: true when a host's signed config was installed. */
    @Suppress("UNCHECKED_CAST")
    suspend fun refreshConfig(): Boolean =
        withContext(Dispatchers.IO, LoadConfig(this, null) as suspend CoroutineScope.() -> Boolean)

    /** Probes one endpoint with PingEndpoint: Triple(endpoint, reachable, nanos). */
    @Suppress("UNCHECKED_CAST")
    suspend fun pingEndpoint(endpoint: Endpoint): Triple =
        coroutineScope(PingEndpoint(this, endpoint, null) as suspend CoroutineScope.() -> Triple)

    companion object {
        @JvmField
        val DEFAULT_HOSTS: List<String> = listOf(
            "https://alpha.example",
            "https://beta.example",
            "https://gamma.example"
        )

        fun extractHost(hostOrUrl: String): String? =
            runCatching { URL(hostOrUrl).host.lowercase() }.getOrNull()?.takeIf { it.isNotBlank() }

        @JvmStatic
        fun isHostReachable(hostUrl: String): Boolean =
            runCatching {
                val conn = (URL(hostUrl).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 5_000
                    readTimeout = 5_000
                    requestMethod = "GET"
                    instanceFollowRedirects = false
                    setRequestProperty("Cache-Control", "no-store")
                }
                try {
                    // Redirects are not followed, so a 3xx answer also counts as reachable.
                    conn.responseCode in 200..399
                } finally {
                    conn.disconnect()
                }
            }.getOrDefault(false)

        @JvmStatic
        fun downloadBytes(url: String): ByteArray? =
            runCatching {
                // This return leaves downloadBytes itself, so no connection is opened for a
                // non-https url.
                if (!url.startsWith("https://")) return null
                val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 5_000
                    readTimeout = 5_000
                    setRequestProperty("Cache-Control", "no-store")
                }
                try {
                    // Only an exact 200 yields a body. Other codes give null, as do exceptions
                    // caught by runCatching.
                    if (conn.responseCode != 200) {
                        null
                    } else {
                        conn.inputStream.readBytes()
                    }
                } finally {
                    conn.disconnect()
                }
            }.getOrNull()
    }
}
