/*
 * Dialog button handler for NonWifiDialogTask that dismisses the dialog and finishes the task's
 * activity.
 */
package cn.alletia.nga.plugin.video;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener
{

	final NonWifiDialogTask task;

	ExitClickListener(NonWifiDialogTask task)
	{
		this.task = task;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		task.activity.finish();
	}
}
