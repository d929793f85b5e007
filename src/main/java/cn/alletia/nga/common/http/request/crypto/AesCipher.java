/*
 * Holds one AES key and seals or opens single messages with it, each framed as the IV followed by
 * CBC cipher text. getInstance makes a random 128-bit key, and getKey hands out the raw key bytes
 * so they can be wrapped for sending.
 */
package cn.alletia.nga.common.http.request.crypto;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An AES-128 key; each message is AES/CBC/PKCS5Padding with a fresh 16-byte IV written before the
 * cipher text.
 */
public class AesCipher {

    private final byte[] key;

    public AesCipher(byte[] key) {
        this.key = key;
    }

    /**
     * A fresh random key.
     */
    public static AesCipher getInstance() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            return new AesCipher(generator.generateKey().getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] encrypt(byte[] data) throws Exception {
        byte[] iv = new byte[16];
        // A new random IV on each call means the same plaintext encrypts differently each time;
        // decrypt recovers the IV from the first 16 bytes.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(data);
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return out;
    }

    public byte[] decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Takes the IV from bytes 0 to 15 and decrypts the rest; input shorter than 16 bytes
        // throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
        return cipher.doFinal(data, 16, data.length - 16);
    }
}
