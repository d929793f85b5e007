/*
 * Video ad callbacks: load failure with its code, completion, dismissal and playback error.
 */
package cn.alletia.nga.spec.video;

public interface IVideoAdListener {
    void onAdLoadFail(int errorCode);

    void onAdCompleted();

    void onAdDismissed();

    void onVideoError();
}
