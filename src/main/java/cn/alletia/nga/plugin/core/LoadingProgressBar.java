/*
 * ProgressBar whose progress updates trigger hideRunnable on the UI thread. Values 0 to 99 post it
 * at once, while 100 or anything outside that range schedules it 400 ms later on a daemon Timer
 * through ProgressTimerTask.
 */
package cn.alletia.nga.plugin.core;

import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 带延时任务的 Progressbar
 *
 */
public class LoadingProgressBar extends ProgressBar {

    private Timer timer = new Timer(true);
    private TimerTask progressTask;

    Runnable showRunnable;

    Runnable hideRunnable;

    private void postHideProgress() {
        post(hideRunnable);
    }

    private synchronized void scheduleHide(int delayMS) {
        // Cancelling the pending task means rapid calls such as 100, 100 leave one delayed run,
        // timed from the last call.
        if (progressTask != null) {
            progressTask.cancel();
        }
        //参数：延时任务，延时时间(ms)
        progressTask = new ProgressTimerTask(this);
        timer.schedule(progressTask, delayMS);
    }

    private Drawable getDiyProgressDrawable() {
        return null;
    }

    /**
     * 进度在0～100之间时立即处理，否则在400ms之后由定时任务处理.
     */
    @Override
    public synchronized void setProgress(int progress) {
        if ((progress >= 0) && (progress < 100)) {
            postHideProgress();
        } else {
            scheduleHide(400);
        }
        super.setProgress(progress);
    }

    protected LoadingProgressBar() {
        super(null);
    }

}
