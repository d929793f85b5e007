/*
 * Extracts a 7z archive into a directory through the native un7z library, creating the directory
 * first, and returns true only when the native call returns 0.
 */
package cn.alletia.nga.plugin.util;

import java.io.File;

public class AndUn7z {
	static {
		System.loadLibrary("un7z");
	}
	// 解压，
	public static boolean unzip7z(String filepath,String dir) {
		boolean result = true;
		File d = new File(dir);
		if ( !d.exists() || !d.isDirectory() ) {
			d.mkdirs();
		}
		int ret = un7zip(filepath,dir);
		if ( ret != 0 ) {
			result = false;
		}
		return result;
	}
	
	// 底层实现，RT：0表示成功，非0：表示失败错误码
	private static native int un7zip(String filepath,String dir);
}
