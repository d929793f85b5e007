/*
 * Builds the SDK's two kinds of server calls and hands them to the shared HttpDispatcher. initSdk
 * posts the app id and client info to the HTTPS base URL at High priority, blocks on the returned
 * Future and unwraps the data object. sendRequest posts caller params to the HTTP base URL at Mid
 * priority and returns at once, leaving the result to the listener.
 */
package cn.alletia.nga.common.net;

import cn.alletia.nga.common.NetApi;
import cn.alletia.nga.common.constants.CustomPkgConstants;
import cn.alletia.nga.common.http.request.JsonPostRequest;
import cn.alletia.nga.common.http.request.MethodRequest;
import cn.alletia.nga.common.http.request.Request;
import cn.alletia.nga.common.http.request.Response;
import cn.alletia.nga.common.managers.status.AppStatus;
import cn.alletia.nga.common.managers.status.DeviceStatus;
import cn.alletia.nga.common.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkApi {

    private static final String httpBaseUrl = CustomPkgConstants.getHttpBaseUrl();
    private static final String httpsBaseUrl = CustomPkgConstants.getHttpsBaseUrl();
    private static RequestDispatcher dispatcher = HttpDispatcher.getInstance();

    /**
     * Calls sdk.sys.init and returns its data object when the state code starts with 200.
     */
    public static JSONObject initSdk(String appId, AppStatus app, DeviceStatus device) throws UnsupportedEncodingException, InterruptedException, ExecutionException {
        String methodName = "sdk.sys.init";
        String path = SdkApi.httpsBaseUrl + methodName;
        JSONObject body = new JSONObject();
        try {
            body.put("id", System.currentTimeMillis());
            JSONObject data = new JSONObject();
            data.put("appId", appId);

            body.put("data", data);
            // Client info is built with the full request URL as its tag.
            JSONObject clientParams = NetApi.buildClientInfo(app, device, path);
            body.put("client", clientParams);
        } catch (JSONException e) {

        }
        MethodRequest request = new MethodRequest(path, Request.Method.POST, body.toString().getBytes());
        Logger.d("MyApp init data : " + body.toString());
        request.setEnabled(false);
        // High priority lets init overtake queued Mid and Low work. get then blocks the calling
        // thread until the request finishes, and throws ExecutionException if it failed.
        Future future = dispatcher.submit(request, RequestDispatcher.Priority.High);
        try {
            Response response = (Response) future.get();
            JSONObject responseObject = new JSONObject(response.getBodyText());
            JSONObject stateObject = responseObject.getJSONObject("state");
            Long stateCode = stateObject.optLong("code", 0L);
            // For example, 200 and 2001 both pass because indexOf returns 0, while 404 does not. A
            // missing code reads as 0, so null is returned.
            if (stateCode.toString().indexOf("200") == 0) {
                return responseObject.getJSONObject("data");
            }
        } catch (JSONException e) {
            Logger.e("", e);
        }
        return null;
    }


    /**
     * Posts the params as plain text to the API path; the result goes to the callback.
     */
    public static void sendRequest(String sdkPath, JSONObject params, ResponseListener callback) {
        // A leading slash is dropped before joining, so /user/info and user/info both become
        // httpBaseUrl + user/info.
        String path = httpBaseUrl +
                (sdkPath.indexOf("/") == 0 ? sdkPath.substring(1) : sdkPath);

        JsonPostRequest request = new JsonPostRequest(path, params.toString().getBytes());
        Logger.d("MyApp send to server params data + clientParam :" + params.toString());
        // HttpDispatcher sends query params as headers, so this sets the Content-Type header.
        request.addQueryParam("Content-Type", "text/plain");
        request.setEnabled(false);
        dispatcher.send(request, callback);
    }

}
