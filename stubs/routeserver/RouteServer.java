/*
 * Stand-in for the app's HTTPS backend, which can't be had here (test code, not part of the app).
 * One MockWebServer on port 443 of this machine answers for every host name in stubs/hosts, which
 * the JVM resolves to 127.0.0.1 through -Djdk.net.hosts.file; its certificate names them all, and
 * this JVM trusts it once the server has started.
 *  - config hosts: /app/config.json serves `config` (stubs/config.json to begin with), and
 *    /app/config.json.sig its Ed25519 signature in Base64, made with this server's own key;
 *  - route hosts: the health path answers 200, and /m/ serves a short page;
 *  - a host in `down` answers every request with 503; one in `unsigned` has no signature (404).
 */
package routeserver;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;

public final class RouteServer implements Closeable {
    public static final String HEALTH = "/api/ping";

    public final Set<String> down = ConcurrentHashMap.newKeySet();
    public final Set<String> unsigned = ConcurrentHashMap.newKeySet();
    public volatile byte[] config;
    /** The raw 32-byte public key that verifies this server's signatures. */
    public final byte[] publicKey;

    private final Ed25519PrivateKeyParameters key = new Ed25519PrivateKeyParameters(new SecureRandom());
    private final MockWebServer server = new MockWebServer();

    public RouteServer() throws IOException {
        publicKey = key.generatePublicKey().getEncoded();
        config = Files.readAllBytes(Paths.get("stubs", "config.json"));
        HeldCertificate.Builder certificate = new HeldCertificate.Builder();
        for (String line : Files.readAllLines(Paths.get("stubs", "hosts"))) {
            String[] names = line.trim().split("\\s+");
            for (int i = 1; i < names.length; i++) certificate.addSubjectAlternativeName(names[i]);
        }
        HeldCertificate held = certificate.build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(held).build().sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(443);
        HttpsURLConnection.setDefaultSSLSocketFactory(
                new HandshakeCertificates.Builder().addTrustedCertificate(held.certificate()).build().sslSocketFactory());
    }

    private MockResponse answer(RecordedRequest request) {
        String host = String.valueOf(request.getHeader("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        if (down.contains(host)) return new MockResponse().setResponseCode(503);
        String path = String.valueOf(request.getPath());
        byte[] body = config;
        switch (path) {
            case "/app/config.json":
                return new MockResponse().setBody(new Buffer().write(body));
            case "/app/config.json.sig":
                if (unsigned.contains(host)) return new MockResponse().setResponseCode(404);
                Ed25519Signer signer = new Ed25519Signer();
                signer.init(true, key);
                signer.update(body, 0, body.length);
                return new MockResponse().setBody(Base64.getEncoder().encodeToString(signer.generateSignature()) + "\n");
            case HEALTH:
                return new MockResponse().setBody("ok");
            case "/m/":
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody("<html><body><h1>" + host + "</h1></body></html>");
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
