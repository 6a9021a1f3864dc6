/*
 * Coroutine body that tries each default host in order: it downloads a config file and its
 * signature, then adopts the first config that verifies, parses and is no older than the highest
 * version seen. An adopted config replaces the loader's current one. It is also written, together
 * with its signature, to the app's files directory, and raises the stored maximum version in
 * preferences. The result is TRUE when a config was adopted and FALSE when every host failed.
 */
package app.route;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

public final class LoadConfig extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Scope value stored by create before invokeSuspend runs.
     */
    public Object scope;

    public final RouteConfigLoader store;

    public LoadConfig(RouteConfigLoader store, Continuation completion) {
        super(2, completion);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before any network work starts.
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        List<String> hosts = RouteConfigLoader.DEFAULT_HOSTS;
        RouteConfigLoader routeConfigLoader = this.store;
        for (String host : hosts) {
            byte[] cfgBytes = RouteConfigLoader.downloadBytes(host + "/app/config.json");
            if (cfgBytes != null) {
                byte[] sigBytes = RouteConfigLoader.downloadBytes(host + "/app/config.json.sig");
                String sig = sigBytes != null ? new String(sigBytes, Charsets.UTF_8) : null;
                // A missing signature download counts as unverified, and the host is skipped
                // without parsing its config.
                boolean verified = (sig != null) && SignatureVerifier.verify(cfgBytes, sig);
                if (!verified) {
                    continue;
                }
                Charset charset = Charsets.UTF_8;
                String string = new String(cfgBytes, charset);
                RouteConfig cfg = RouteConfig.parseConfig(string, verified);
                if (cfg != null) {
                    // Only accept a config that is not older than any version seen before
                    int v = Math.max(routeConfigLoader.prefs.getInt("max_config_version", 0), routeConfigLoader.config.configVersion);
                    // Equal versions pass. With a stored maximum of 7 and a current config at 5, v
                    // is 7: version 7 or higher is adopted, while version 6 falls through to the
                    // next host.
                    if (cfg.configVersion >= v) {
                        if (verified) {
                            // Save failures are only logged: the config is still adopted in memory
                            // and the stored version still raised.
                            try {
                                File configFile = new File(routeConfigLoader.context.getFilesDir(), "route_config.json");
                                FilesKt.writeBytes(configFile, cfgBytes);
                                File sigFile = new File(routeConfigLoader.context.getFilesDir(), "route_config.sig");
                                Intrinsics.checkNotNull(sig);
                                Intrinsics.checkNotNullParameter(charset, "charset");
                                byte[] sigData = sig.getBytes(charset);
                                Intrinsics.checkNotNullExpressionValue(sigData, "getBytes(...)");
                                FilesKt.writeBytes(sigFile, sigData);
                            } catch (Throwable e) {
                                Log.e("RouteConfig", "config not saved", e);
                            }
                        }
                        routeConfigLoader.config = cfg;
                        int version = cfg.configVersion;
                        SharedPreferences prefs = routeConfigLoader.prefs;
                        // Only ever raises the stored maximum, so adopting an equal version leaves
                        // preferences untouched.
                        if (version > prefs.getInt("max_config_version", 0)) {
                            prefs.edit().putInt("max_config_version", version).apply();
                        }
                        // Stops at the first adopted config; later hosts are not tried.
                        return Boolean.TRUE;
                    }
                }
            }
        }
        return Boolean.FALSE;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Each invocation gets a fresh instance holding its scope argument, so no body state
        // carries over between calls.
        LoadConfig scope = new LoadConfig(store, completion);
        scope.scope = value;
        return scope;
    }

    @Override
    public final Object invoke(Object scope, Object result) {
        // Runs the body straight through and returns its Boolean, since the body has no suspension
        // points.
        return ((LoadConfig) create((CoroutineScope) scope, (Continuation) result)).invokeSuspend(Unit.INSTANCE);
    }
}
