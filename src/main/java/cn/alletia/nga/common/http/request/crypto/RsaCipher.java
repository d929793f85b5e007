package cn.alletia.nga.common.http.request.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The server's RSA public key; wraps the per-process AES key that PayloadCodec sends.
 */
public class RsaCipher {

    public static class RsaInitException extends Exception {
        public RsaInitException(String msg, Throwable cause) {
            super(msg, cause);
        }
    }

    private final PublicKey publicKey;

    private RsaCipher(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * @param base64Key the base64 text of an X.509 (SubjectPublicKeyInfo) RSA public key
     */
    public static RsaCipher getInstance(String base64Key) throws RsaInitException {
        try {
            byte[] der = Base64.decode(base64Key, Base64.DEFAULT);
            return new RsaCipher(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der)));
        } catch (Exception e) {
            throw new RsaInitException("bad RSA public key", e);
        }
    }

    public byte[] encrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }
}
