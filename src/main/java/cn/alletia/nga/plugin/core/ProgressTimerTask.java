/*
 * Posts the progress bar's hideRunnable to the UI thread, since Timer tasks run on the Timer's own
 * thread.
 */
package cn.alletia.nga.plugin.core;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

    final LoadingProgressBar owner;

    ProgressTimerTask(LoadingProgressBar progressBar) { this.owner = progressBar; }

    @Override
    public void run() {
        this.owner.post(owner.hideRunnable);
    }
}
