package cn.alletia.nga.common.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Joins the parts with sep between them; null parts are written as "null".
     */
    public static String join(String sep, String... parts) {
        return TextUtils.join(sep, parts);
    }

    /**
     * Replaces the file's content with the UTF-8 bytes of text.
     */
    public static void writeTo(String text, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
