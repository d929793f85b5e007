/*
 * Turns a JSON object into the encrypted text form and back. encodePayload wraps the AES key with
 * RSA, encrypts the JSON with that key, and joins both parts as base64. decodePayload needs only
 * the AES key.
 */
package cn.alletia.nga.common.http.request.crypto;

import android.util.Base64;

import org.json.JSONObject;

/**
 * The encrypted payload is text: base64(RSA-wrapped AES key) + ":" + base64(AES body). An answer
 * from the server carries only the AES part (the part after the last ':').
 */
public class PayloadCodec {

    public static class EncodeException extends Exception {
        public EncodeException(String msg, Throwable cause) {
            super(msg, cause);
        }
    }

    public static class DecodeException extends Exception {
        public DecodeException(String msg, Throwable cause) {
            super(msg, cause);
        }
    }

    public static String encodePayload(RsaCipher rsa, AesCipher aes, JSONObject json) throws EncodeException {
        try {
            // NO_WRAP keeps each base64 part on one line, so ':' stays the only separator.
            String key = Base64.encodeToString(rsa.encrypt(aes.getKey()), Base64.NO_WRAP);
            String body = Base64.encodeToString(aes.encrypt(json.toString().getBytes("UTF-8")), Base64.NO_WRAP);
            return key + ":" + body;
        } catch (Exception e) {
            throw new EncodeException("payload encoding failed", e);
        }
    }

    public static byte[] decodePayload(AesCipher aes, byte[] payload) throws DecodeException {
        try {
            // Trimming drops surrounding whitespace, such as a trailing newline, before base64
            // decoding.
            String text = new String(payload, "UTF-8").trim();
            // When there is no ':', lastIndexOf gives -1, so the whole trimmed text is taken as
            // the AES part.
            String body = text.substring(text.lastIndexOf(':') + 1);
            return aes.decrypt(Base64.decode(body, Base64.NO_WRAP));
        } catch (Exception e) {
            throw new DecodeException("payload decoding failed", e);
        }
    }
}
