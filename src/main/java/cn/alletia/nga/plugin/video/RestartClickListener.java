/*
 * Dialog button handler for NonWifiDialogTask that dismisses the dialog and resumes playback by
 * calling start on the activity's videoView.
 */
package cn.alletia.nga.plugin.video;

import android.content.DialogInterface;

class RestartClickListener implements DialogInterface.OnClickListener
{

	final NonWifiDialogTask task;

	RestartClickListener(NonWifiDialogTask task)
	{
		this.task = task;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		task.activity.videoView.start();
	}
}
