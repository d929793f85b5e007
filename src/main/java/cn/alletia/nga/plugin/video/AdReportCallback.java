/*
 * Logs the result of an ad reporting request and then cancels the response. A status of 200 logs
 * one message, while any other status or an exception logs the other. The activity reference is
 * stored but not read by these methods.
 */
package cn.alletia.nga.plugin.video;

import android.util.Log;

import cn.alletia.nga.common.net.ResponseListener;
import cn.alletia.nga.common.http.request.Request;
import cn.alletia.nga.common.http.request.Response;

import java.io.IOException;

class AdReportCallback
    implements ResponseListener
{

    final VideoAdActivity activity;

    AdReportCallback(VideoAdActivity activity)
    {
        this.activity = activity;
        
    }

    public void onException(Exception exception)
    {
        Log.i("VideoAdActivity", "\u6253\u70B9\u5931\u8D25");
    }

    public void onResponse(Request request, Response response)
    {
        // Only exactly 200 counts as success, so redirects and other 2xx codes take the failure
        // branch.
        if(response.getStatusCode() == 200) {
            Log.i("VideoAdActivity", "\u6253\u70B9\u6210\u529F");
        } else {
           Log.i("VideoAdActivity", "\u6253\u70B9\u5931\u8D25");
        }
        // Cancel runs whatever the status was, and a RuntimeException from it is printed and
        // swallowed so it never leaves the listener.
        try
        {
            response.cancel();
        }
        catch(RuntimeException e)
        {
            e.printStackTrace();
        }
    }
}
