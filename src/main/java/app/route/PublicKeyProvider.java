/*
 * Supplies the Ed25519 public key bytes that SignatureVerifier reads through its SynchronizedLazy,
 * decoding the embedded Base64 text each time invoke runs.
 */
package app.route;

import android.util.Base64;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Ed25519 公钥（32 字节原始裸钥，Base64 编码）。
 */
public final class PublicKeyProvider extends Lambda implements Function0 {
    public static final PublicKeyProvider instance = new PublicKeyProvider(0);

    public PublicKeyProvider(int n) { super(n); }

    @Override
    public Object invoke() {
        byte[] bytes = Base64.decode("KAEEedmO4TfCBZMgqnzwZT/DpdwQy5ATqaQ9Dii08Jo=", 0);
        // Any length other than 32 throws here, and SignatureVerifier.verify catches that and
        // returns false.
        if (bytes.length != 32) {
            throw new IllegalArgumentException("Ed25519 公钥必须 32 字节，实为 " + bytes.length);
        }
        return bytes;
    }
}
