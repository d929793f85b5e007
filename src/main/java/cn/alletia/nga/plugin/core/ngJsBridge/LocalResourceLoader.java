/*
 * Serves a file: or content: URI to a WebView as a WebResourceResponse, with the MIME type worked
 * out from the extension or the content resolver. It returns null when the path is empty, the
 * scheme is neither, or the stream cannot be opened. The caller can then let the WebView load the
 * URL itself.
 */
package cn.alletia.nga.plugin.core.ngJsBridge;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class LocalResourceLoader {

    @SuppressLint("NewApi")
    public static WebResourceResponse openResponse(Context context, String path) {
        // opens a file:// uri from disk, or a content:// uri through the content resolver
        WebResourceResponse ret = null;
        InputStream stream = null;
        // An empty or null path returns null without parsing.
        if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse(path);
            if ("file".equals(uri.getScheme())) {
                String local = uri.getPath();
                if (local != null) {
                    try {
                        stream = new FileInputStream(new File(local));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The content resolver is tried only for content: URIs; a file: URI whose file is
            // missing stays null.
            if (stream == null && "content".equals(uri.getScheme())) {
                try {
                    stream = context.getContentResolver().openInputStream(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (stream != null) {
                // The charset is always reported as utf-8, whatever the file holds.
                ret = new WebResourceResponse(getMimeType(context, uri), "utf-8", stream);
            }
        }
        return ret;
    }

    public static String getMimeType(Context context, Uri uri) {
        String type = null;
        if ("file".equals(uri.getScheme())) {
            String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            if (type != null) return type;
        }

        ContentResolver cr = context.getContentResolver();
        type = cr.getType(uri);
        return (type == null) ? "image/*" : type;
    }
}
