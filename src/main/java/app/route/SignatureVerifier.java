/*
 * Checks a detached Ed25519 signature over a byte array. The Base64 signature text is trimmed and
 * decoded, must be 64 bytes long, and is verified with Bouncy Castle's Ed25519Signer against the
 * key from PublicKeyProvider.
 */
package app.route;

import android.util.Base64;

import app.result.SynchronizedLazy;
import kotlin.text.StringsKt;

import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;

/**
 * Ed25519 分离签名校验：仅当校验通过返回 true；签名长度不符或出现任何异常均返回 false。
 */
public abstract class SignatureVerifier {
    public static final SynchronizedLazy publicKey = new SynchronizedLazy(PublicKeyProvider.instance);

    public static boolean verify(byte[] data, String signatureBase64) {
        try {
            String sigCompact = StringsKt.trim(signatureBase64).toString();
            byte[] sig = Base64.decode(sigCompact, Base64.DEFAULT);
            if (sig.length != 64) return false;

            Ed25519Signer signer = new Ed25519Signer();
            byte[] pk = (byte[]) publicKey.getValue();
            // false selects verify mode, and offset 0 takes the key from the start of the 32-byte
            // array.
            signer.init(false, new Ed25519PublicKeyParameters(pk, 0));
            // The whole array is fed to the signer; a null data array throws here, and the catch
            // turns that into false.
            signer.update(data, 0, data.length);
            return signer.verifySignature(sig);
        } catch (Throwable t) {
            return false;
        }
    }
}
