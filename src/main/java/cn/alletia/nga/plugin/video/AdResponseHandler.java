/*
 * Handles the bid response for a video ad on behalf of VideoAdActivity. On status 200 it parses
 * the JSON body, copies the ad id, the feedback URL and the video URL into the activity's fields,
 * and builds the click URL from the "t_url" setting. It then starts playback on Wi-Fi, or asks the
 * user first on other networks. A network exception, a non-200 status and a failure anywhere in
 * the parsing each end in an error broadcast and a message dialog.
 */
package cn.alletia.nga.plugin.video;

import android.util.Log;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.managers.setting.SettingManager;
import cn.alletia.nga.common.net.ResponseListener;
import cn.alletia.nga.common.http.request.Request;
import cn.alletia.nga.common.http.request.Response;
import cn.alletia.nga.plugin.adtype.AdType;
import cn.alletia.nga.plugin.util.PluginChecker;

import org.json.JSONObject;

/**
 *  广告响应结果处理
 *  PARAM - MESSAGE
 */
class AdResponseHandler implements ResponseListener{
    final VideoAdActivity activity;

    AdResponseHandler(VideoAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onException(Exception e) {
        activity.sendErrorStatus(605);
        activity.showMessage("您的网络异常，请检查网络后重试");
    }

    @Override
    public void onResponse(Request req, Response response) {
        if ( response.getStatusCode() == 200 ) {
            try {
                // The raw body goes into the static field before parsing, so it is kept even when
                // the JSON later fails to parse.
                VideoAdActivity.videoAdData = response.getBodyText(); //获取广告的返回数据
                JSONObject adJson= new JSONObject(VideoAdActivity.videoAdData);
                Log.d("response jsondata", adJson.toString());
                activity.soId = adJson.getString("id");
                // Only the first seatbid, and below it its first mixer, are used; an empty array
                // or a missing "data" object throws and lands in the catch, which reports 605.
                JSONObject seatbid = (JSONObject) adJson.getJSONObject("data").getJSONArray("seatbid").get(0);
                activity.feedbackUrl =seatbid.optString("feedback");
                JSONObject mixer =(JSONObject) seatbid.getJSONArray("mixers").get(0);

                // optString yields an empty string when "video_url" is absent, so a missing URL
                // does not reach the catch block.
                String url = mixer.optString("video_url");
                //获取点击链接
                SettingManager settingManager = SdkManager.getInstance().getSettingManager();
                StringBuilder clickBuild = new StringBuilder(settingManager.getString("t_url"));
                // "&" is chosen when the base URL has a "?" after index 0, otherwise "?"; e.g.
                // base "a/t?x=1" gives "a/t?x=1&appkey=..." and base "a/t" gives "a/t?appkey=...".
                // hasClose is always sent as 0.
                clickBuild.append(clickBuild.indexOf("?") > 0 ? "&" : "?").append("appkey=").append(activity.appId)
                        .append("&placementId=").append(activity.posId).append("&type=")
                        .append(AdType.VIDEO.getCode()).append("&hasClose=").append("0");
                activity.clickUrl =  clickBuild.toString();
                //获取视频播放链接
                activity.videoUrl = url;
                // The path is set before the network check, so the player has its source in both
                // branches.
                activity.videoView.setVideoPath(activity.videoUrl);
                if (PluginChecker.isWifiConnected(activity)) {
                    activity.videoView.start();
                } else {
                    activity.showNonWifiDialog();
                }
            } catch (Exception e) {
                activity.sendErrorStatus(605);
                activity.showMessage("暂时没有广告哟，请稍后尝试");
            }
        } else {
            activity.sendErrorStatus(403);
            activity.showMessage("您的网络异常，请检查网络后重试");
        }
    }
}
