/*
 * Returns the decoded last path segment of a URI string, or null when the path has none.
 */
package cn.alletia.nga.plugin.core.ngJsBridge;

import android.net.Uri;

public class UriUtils {
	
	public static String lastPathSegment(String src){
		return Uri.parse(src).getLastPathSegment();
	}
}
