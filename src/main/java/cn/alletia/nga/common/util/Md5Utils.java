/*
 * Hashes a string's bytes in the platform default charset with MD5 and renders the 16-byte digest
 * as 32 lowercase hex characters. If hashing throws, md5 returns the input text instead.
 */
package cn.alletia.nga.common.util;

import java.security.MessageDigest;

public class Md5Utils {
    private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    public static String md5(String str) {
        String string = null;
        try {
            string = new String(str);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] md5 = md.digest(string.getBytes());
            return toHex(md5);
        } catch (Exception e) {
        }
        return string;
    }

    public static String toHex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (Byte b : data) {
            int value = b.intValue();
            // Bytes are signed, so negatives are shifted into 0..255 before splitting into two hex
            // digits; e.g. -1 becomes 255, written ff.
            if (value < 0)
                value += 256;
            int high = value / 16;
            int low = value % 16;
            builder.append(HEX_DIGITS[high]).append(HEX_DIGITS[low]);
        }
        return builder.toString();
    }
}
