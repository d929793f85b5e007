package cn.alletia.nga.plugin.video;

import android.content.DialogInterface;

class RestartClickListener implements DialogInterface.OnClickListener
{

	final NonWifiDialogTask task;

	RestartClickListener(NonWifiDialogTask paramNonWifiDialogTask)
	{
		task = paramNonWifiDialogTask;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		paramDialogInterface.dismiss();
		task.activity.videoView.start();
	}
}
