/*
 * Makes sure the native player libraries exist under the app data directory. When libffmpeg.so is
 * missing, it downloads a 7z archive from a URL in the SDK settings and extracts it. prepare sets
 * the paths and either reports success at once or starts SoDownloadTask. That task's background
 * step runs downloadAndExtract, and its completion step updates loadState and notifies the stored
 * callback. loadState is shared by both: 2 means not loaded or failed, 0 means downloading and 1
 * means ready.
 */
package cn.alletia.nga.plugin.video;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.plugin.util.AndUn7z;

import com.UCMobile.Apollo.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

public class ApolloSoLoader {
	private static ApolloSoLoader instance = null;
	/**
	 * Weak reference to the latest LoadCallback, so a pending download does not hold its caller;
	 * it can be cleared before the download ends.
	 */
	private WeakReference callback;
	private String archivePath = null;
	private String soDir = null;
	/**
	 * Starts at 2, so the first prepare call checks the disk.
	 */
	private int loadState = 2;
	String libFileName;//下载文件名
	int fileSize;//文件大小
	int bytesRead;//读写的字节数
	private SoDownloadTask downloadTask ;
	/**
	 * Creates the shared loader on the first call and returns it afterwards.
	 */
	public static ApolloSoLoader getInstance(){
		if(instance==null){
			instance = new ApolloSoLoader();
		}
		return instance;
	}
	 /**
     * 
     * 远程下载到本地,同时解压缩
     */
	private boolean downloadAndExtract() throws IOException

	 {  
		// If the setting is null, the method skips everything and returns false, which the task
		// reports as an error.
		String downloadUrl = SdkManager.getInstance().getSettingManager().getString("apolloLibUrl");
		if(downloadUrl != null){
			// The name is the text after the last slash, e.g. ".../lib/apollo.7z" gives
			// "apollo.7z"; the archive itself is always written to archivePath.
			libFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1);
			URL downloadFileUrl = new URL(downloadUrl);
			boolean downloadResult;
			//打开连接
			URLConnection urlc = downloadFileUrl.openConnection();
						
			urlc.connect();
			// getContentLength returns -1 when the server sends no length, so the check below
			// throws an IOException, which doInBackground turns into a false result.
			InputStream in = urlc.getInputStream();
			
			// 获取文件大小
			fileSize = urlc.getContentLength();
			//如果文件大小小于等于0，则抛异常
			if (fileSize <= 0)throw new IOException("无法获知文件大小 ");
			//如果输入流为null，也抛异常
			if (in == null)	throw new RuntimeException("stream is null");
			//压缩包放在应用私有的缓存目录
			FileOutputStream localfile = new FileOutputStream(archivePath);
				    	// Copies in 1024-byte chunks until read returns -1, e.g. a 2500-byte body
				    	// is written as 1024, 1024 and 452 bytes, with bytesRead ending at 2500.
				    	byte[] buf = new byte[1024];
				    	bytesRead = 0;	
			while(true){
				//从remote源中读取 最多 1024 bytes,read 返回 的是 读到的 byte数量
				int numread = in.read(buf);
			
				if (numread == -1) {
					
				break;
				}
				//写读到的byte数量到本地
				localfile.write(buf, 0, numread);
				Log.e("write", "buf: "+buf + " numread:"+numread);
				bytesRead += numread;
			}
			// The archive is closed before extraction so that every written byte is in the file
			// the extractor opens.
			localfile.close();
				    //解压缩	
				    
				    downloadResult  = AndUn7z.unzip7z(archivePath, soDir);
				    
			//如果出错，log
			if(!downloadResult){
				// Emptying the so directory keeps a partial libffmpeg.so from making the next
				// prepare call skip the download.
				Log.e("VideoDownloadSO", "un7Z error");
				//解压失败则清空so目录
				deleteRecursively(new File(soDir));
			}else{
				// The archive is deleted only after success; after a failure it stays until the
				// next prepare deletes it.
				Log.e("VideoDownloadSO", "un7Z success");
				//解压成功后删除压缩包
				deleteArchive();
			}
				    //关闭输入流
				    in.close();
				 
	  
		//返回下载结果
		return downloadResult;
	  }
		return false;
	 
	 }

	/**
	 * Global.gApolloSoPath is set on every call, before the state check. The return value is 1
	 * when the libraries are ready (success is then called synchronously) and 0 while a download
	 * runs.
	 */
	public  synchronized int prepare(Context context,LoadCallback callback) {
		soDir = context.getApplicationInfo().dataDir+"/ngalib";
		archivePath = context.getCacheDir().getAbsolutePath()+"/apollo.lib.7z";
		Global.gApolloSoPath = soDir+"/armeabi";
		// In state 2, the existence of armeabi/libffmpeg.so alone decides; if it exists, the state
		// becomes 1 with no download.
		if(loadState ==2){
			
			File libsofile = new File(soDir+"/armeabi/libffmpeg.so");
			if(!libsofile.exists()){
				
				this.callback = new WeakReference(callback);
				deleteArchive();
				// The old task is cancelled and the old archive deleted first, so two tasks do not
				// write the same archive file.
				if(downloadTask!= null){
					downloadTask.cancel(true);
					downloadTask = null;
				}
				
				loadState = 0;
				
				downloadTask = new SoDownloadTask();
				downloadTask.execute();
			}else{
				loadState = 1;
				// Here the callback is called directly and never stored.
				callback.success(soDir);
			}
		}else if(loadState==1){
			callback.success(soDir);
		}else{
			// While a download runs, only the stored callback is replaced, so only the latest
			// caller hears the result.
			this.callback = new WeakReference(callback);
		}
		return loadState;
	}
	/**
	 * 删除文件夹中的内容
	 * @param fileOrDirectory 要清空的文件夹
	 * @return 是否成功
	 */
	public boolean deleteRecursively(File fileOrDirectory){
		// Deletes the contents but not the directory itself; true only means the loop finished
		// without an exception, not that each delete worked.
		boolean result = false;
		try {
            for (File child : fileOrDirectory.listFiles()){
            	if(child.isFile()){
            	
					child.delete();
            	
            	}
            	else if(child.isDirectory()){
				
					deleteRecursively(child);
				
					child.delete();
				
            	}
            }
            result = true;
        }
        catch (Exception e) {
        }
		return result;
    }
	
	/**
     * 删除压缩包
     */
    public void deleteArchive() {
		// Delete failures, including a missing file, are ignored.
		try {
			File file = new File(archivePath);
			file.delete();
		} catch (Exception e) {
		}
	
    }
    /**
     * 下载So库，一定不要在UI线程中执行
     *
     */
    private class SoDownloadTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Runs off the UI thread; an IOException becomes false, but a RuntimeException is not
		 * caught here.
		 */
		protected Boolean doInBackground(String... params) {
        	   try {
        		  return downloadAndExtract();
			} catch (IOException e) {
				Log.e("DowloadVideoSO", e.getMessage());
			}
					return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On the UI thread, failure resets the state to 2 so the next prepare retries; the
			// callback is skipped if it was collected.
			if(result==null||!result){
				loadState = 2;
				  if(callback.get()!=null)
				  ((LoadCallback)callback.get()).error("video so download error");
			}else{
				loadState = 1;
				  if(callback.get()!=null)
			 ((LoadCallback)callback.get()).success(soDir);
				  
			}
			
	 }            
	
   }
	
}
