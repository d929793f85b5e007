/*
 * Downloads a file over HTTP in the background into the public Downloads folder as nga_game.apk,
 * showing a notification progress bar and reporting start, success or failure. doInBackground
 * first resolves 301/302 redirects with HEAD requests, then streams the body through a 4096-byte
 * buffer, publishing percentages that onProgressUpdate renders in the notification. Status codes 0
 * (start), 2 (success) and 3 (failure) go through notifyStatus, which posts a
 * DownloadStatusRunnable to the main thread and echoes the code to an optional ResultReceiver. The
 * notification fields are set in doInBackground and read by updateProgress, so progress display
 * relies on that setup having run.
 */
package cn.alletia.nga.common.task;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;

import cn.alletia.nga.common.plugininterface.IDownloadListener;
import cn.alletia.nga.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Integer> {

    private NotificationManager notificationManager;
    private int notificationId;
    private NotificationCompat.Builder notificationBuilder;
    Context context;
    IDownloadListener listener;
    /**
     * Set in doInBackground before the start status is sent, and read by DownloadStatusRunnable to
     * build the install intent.
     */
    String filePath;
    private ResultReceiver resultReceiver;

    public DownloadTask(Context context, IDownloadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Builds a VIEW intent typed by getMimeType; NEW_TASK is required by Android to start an
     * activity from a non-activity context such as the one the task holds.
     */
    public static Intent createInstallIntent(File apkFile) {
        Uri uri = Uri.fromFile(apkFile);
        String type = getMimeType(apkFile);

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setDataAndType(uri, type);
        return intent;
    }

    /**
     * Follows 301 and 302 responses by hand, one HEAD request per hop, replacing url with the
     * Location header each time; any other status or an IOException ends the loop and returns the
     * last url. Example: A answers 302 to B, B answers 200, so B is returned.
     */
    private String resolveRedirectUrl(String url) {
        boolean hasRedirect = true;
        while (hasRedirect) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Automatic following is off so the redirect code and its Location header are
                // visible here.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("HEAD");
                conn.setRequestProperty(
                        "User-Agent",
                        "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.23 Mobile Safari/537.36"
                );
                conn.connect();

                if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                        || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                    hasRedirect = true;
                    url = conn.getHeaderField("Location");
                } else {
                    hasRedirect = false;
                }
            } catch (IOException ie) {
                hasRedirect = false;
            }
        }

        return url;
    }

    /**
     * Toasts and listener callbacks must run on the main thread, and this is also called from the
     * background thread for status 0, so the runnable is always posted to the main looper.
     */
    private void notifyStatus(final int status) {
        new Handler(Looper.getMainLooper()).post(new DownloadStatusRunnable(this, status));

        if (resultReceiver != null) {
            resultReceiver.send(status, new Bundle());
        }
    }

    /**
     * Takes the text after the last dot; with no dot lastIndexOf gives -1, so the whole name is
     * used. For nga_game.apk the extension is apk, giving the package-archive type; anything else
     * gets the wildcard type.
     */
    public static String getMimeType(File file) {
        String fileName = file.getName();
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        if (extension.equals("apk")) {
            return "application/vnd.android.package-archive";
        } else {
            return "*/*";//如果无法直接打开，就跳出软件列表给用户选择 
        }
    }

    @Override
    protected Integer doInBackground(String... url) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Casting the millisecond clock to int keeps only its low 32 bits; the result serves only
        // as this task's notification id.
        notificationId = (int) System.currentTimeMillis();
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle("下载应用").setSmallIcon(android.R.drawable.ic_dialog_info);

        OutputStream output = null;
        InputStream input = null;
        HttpURLConnection connection = null;
        try {
            String resolvedUrl = resolveRedirectUrl(url[0]);

            URL newUrl = new URL(resolvedUrl);

            // The name is fixed, so each download writes over the file left by the previous one.
            filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/nga_game.apk";

            File file = new File(filePath);

            // Sent only after filePath is set, because the runnable builds a File from it.
            notifyStatus(0);//start

            Intent installIntent = new Intent("android.intent.action.VIEW");
            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setContentTitle("nga_game.apk");

            connection = (HttpURLConnection) newUrl.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 response counts as failure; the finally block still disconnects.
                return 3;
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length

            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            output = new FileOutputStream(filePath);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            int readCount = 0;
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    input.close();
                    // Returning null after cancel means AsyncTask calls onCancelled instead of
                    // onPostExecute, so no status toast or listener call follows.
                    return null;
                }
                total += count;
                // publishing the progress....
                output.write(data, 0, count);
                // Publishes on the first read, every 60th read after it, and on the final byte,
                // only when the length is known. total is a long so total*100 cannot overflow;
                // e.g. 1,000,000 of 4,000,000 bytes gives 25.
                if (fileLength > 0 && (readCount % 60 == 0 || total == fileLength)) { // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                }
                readCount++;
            }
        } catch (Exception e) {
            Logger.e("download fail", e);
            // Any exception, including a failed URL or file open, yields failure status 3.
            return 3;
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        // Reached only when the read loop hits end of stream.
        return 2;//success
    }

    public void setResultReceiver(ResultReceiver resultReceiver) {
        this.resultReceiver = resultReceiver;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the main thread with the code returned by doInBackground.
        handleResult(result);
    }

    /**
     * Overridable hook; by default it just forwards the status code to notifyStatus.
     */
    protected void handleResult(Integer result) {
        notifyStatus(result);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        updateProgress(progress);
    }

    /**
     * Runs on the main thread; 100 shows the completed text, other values show the percentage, and
     * reusing notificationId updates one notification in place.
     */
    protected void updateProgress(Integer... progress) {
        super.onProgressUpdate(progress);

        if (progress[0] == 100) {
            notificationBuilder.setContentText("下载完成");
            notificationBuilder.setProgress(100, 100, false);
        } else {
            notificationBuilder.setContentText(progress[0] + "%");
            notificationBuilder.setProgress(100, progress[0], false);
        }

        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
