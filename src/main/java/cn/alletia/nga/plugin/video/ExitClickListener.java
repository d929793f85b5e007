package cn.alletia.nga.plugin.video;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener
{

	final NonWifiDialogTask task;

	ExitClickListener(NonWifiDialogTask paramNonWifiDialogTask)
	{
		task = paramNonWifiDialogTask;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		task.activity.finish();
	}
}
