/*
 * Tests a RouteConfigLoader's config life cycle: what a new loader starts with, when refreshConfig
 * takes and saves a fetched config, and how selectHost and pickRoute choose an endpoint. Each test
 * gets a fresh RouteServer. The static verifier key is saved before and restored after every test
 * because trustServer replaces it.
 */
package com.calbevo.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import app.route.Endpoint;
import app.route.RouteConfig;
import app.route.RouteConfigLoader;
import app.route.SelectHostKt;
import app.route.SignatureVerifier;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import routeserver.RouteServer;

@RunWith(RobolectricTestRunner.class)
public class RouteConfigLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RouteServer server;
    private Object embeddedKey;

    @Before
    public void startServer() throws Exception {
        server = new RouteServer();
        embeddedKey = SignatureVerifier.publicKey.value;
    }

    @After
    public void stopServer() throws Exception {
        SignatureVerifier.publicKey.value = embeddedKey;
        server.close();
    }

    @SuppressWarnings("unchecked")
    private static <T> T run(Function2<Object, Object, Object> suspending) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> suspending.invoke(scope, cont));
    }

    private boolean refresh(RouteConfigLoader loader) throws InterruptedException {
        return run((scope, cont) -> loader.refreshConfig((kotlin.coroutines.Continuation) cont));
    }

    private void trustServer() {
        SignatureVerifier.publicKey.value = server.publicKey;
    }

    @Test
    public void startUpConfigComesFromTheBundledFileElseTheDefaults() throws Exception {
        // With nothing saved yet, a new loader takes the bundled config, which is unverified.
        RouteConfig bundled = new RouteConfigLoader(app).config;
        assertEquals(1, bundled.configVersion);
        assertFalse(bundled.verified);
        assertEquals("https://route-a.example", bundled.getSortedEndpoints().get(0).url);

        // saved files whose signature does not verify are passed over
        Files.write(new File(app.getFilesDir(), "route_config.json").toPath(), server.config);
        Files.write(new File(app.getFilesDir(), "route_config.sig").toPath(),
                android.util.Base64.encode(new byte[64], 0));
        // Equality with the bundled config shows the saved pair was ignored as a whole.
        assertEquals(bundled, new RouteConfigLoader(app).config);

        // getAssets throwing makes the bundled file unreadable, so the loader must fall back to
        // the built-in defaults with version 0 instead of failing.
        ContextWrapper noAssets = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException("no assets");
            }
        };
        RouteConfig defaults = new RouteConfigLoader(noAssets).config;
        assertEquals(0, defaults.configVersion);
        assertEquals(RouteConfig.defaultEndpoints, defaults.endpoints);
        assertEquals("/api/ping", defaults.healthEndpoint);
    }

    @Test
    public void refreshInstallsAndSavesASignedConfigThatTheNextStartReads() throws Exception {
        trustServer();
        RouteConfigLoader loader = new RouteConfigLoader(app);
        // The saved file must be byte-identical to what was served, and a new loader must read it
        // back as an equal config, including the verified flag.
        assertTrue(refresh(loader));
        assertEquals(2, loader.config.configVersion);
        assertTrue(loader.config.verified);
        assertEquals(2, loader.prefs.getInt("max_config_version", 0));
        assertTrue(Arrays.equals(server.config, Files.readAllBytes(new File(app.getFilesDir(), "route_config.json").toPath())));

        assertEquals(loader.config, new RouteConfigLoader(app).config);
    }

    @Test
    public void refreshSkipsHostsWithoutAValidSignature() throws Exception {
        RouteConfigLoader loader = new RouteConfigLoader(app);
        // The embedded key does not match the server's signatures, so every host is refused, the
        // bundled version stays and nothing is written.
        assertFalse("signed for another key", refresh(loader));
        assertEquals(1, loader.config.configVersion);
        assertFalse(new File(app.getFilesDir(), "route_config.json").exists());

        trustServer();
        // One host serves no signature and another is down, so success means the loader moved past
        // both to a host with a verifiable config.
        server.unsigned.add("alpha.example");
        server.down.add("beta.example");
        assertTrue("gamma's config after alpha's missing signature", refresh(loader));
        assertEquals(2, loader.config.configVersion);
    }

    @Test
    public void refreshRefusesAnOlderVersionAndTakesAnEqualOne() throws Exception {
        trustServer();
        RouteConfigLoader loader = new RouteConfigLoader(app);
        // max_config_version stores the highest version taken. A stored 3 refuses the served 2 and
        // a stored 2 accepts it, so only strictly older versions are refused.
        loader.prefs.edit().putInt("max_config_version", 3).commit();
        assertFalse(refresh(loader));
        assertEquals(1, loader.config.configVersion);

        loader.prefs.edit().putInt("max_config_version", 2).commit();
        assertTrue(refresh(loader));
        assertEquals(2, loader.config.configVersion);
    }

    @Test
    public void selectHostKeepsTheEndpointThatAnswered() throws Exception {
        server.down.add("route-b.example");
        RouteConfigLoader loader = new RouteConfigLoader(app);
        // Starting the count at 2 shows that a successful selection clears it.
        loader.setFailureCount(2);
        Endpoint best = run((scope, cont) -> SelectHostKt.selectHost(loader, (kotlin.coroutines.Continuation) cont));
        assertEquals("https://route-a.example", best.url);
        assertEquals("route-a.example", loader.prefs.getString("last_good_host", null));
        assertEquals(0, loader.getFailureCount());
    }

    @Test
    public void selectHostFallsBackToTheDefaultEndpointsWhenNoneAnswers() throws Exception {
        // With these hosts down no configured endpoint answers, so the defaults are pinged. The
        // config takes the default list, and the default that answered becomes the last good host.
        server.down.add("route-a.example");
        server.down.add("route-b.example");
        server.down.add("route-two.example");
        RouteConfigLoader loader = new RouteConfigLoader(app);
        Endpoint best = run((scope, cont) -> SelectHostKt.selectHost(loader, (kotlin.coroutines.Continuation) cont));
        assertEquals("https://route-one.example", best.url);
        assertEquals(RouteConfig.defaultEndpoints, loader.config.endpoints);
        assertEquals("route-one.example", loader.prefs.getString("last_good_host", null));
    }

    @Test
    public void pickRouteTakesTheStoredHostButNotABlankOne() {
        RouteConfigLoader loader = new RouteConfigLoader(app);
        loader.saveLastGoodHost("route-b.example");
        // A stored host wins over the endpoint order, but a whitespace-only value is treated as
        // absent and the first sorted endpoint is used.
        assertEquals("https://route-b.example", loader.pickRoute().url);
        loader.prefs.edit().putString("last_good_host", "  ").commit();
        assertEquals("https://route-a.example", loader.pickRoute().url);
    }
}
