package com.raldador.race.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The CG (the story picture) over the whole screen; its art is a placeholder (a dark panel with
 * the word CG). A touch dismisses it, and onDismiss hears it.
 */
public class CGDialog extends Dialog
{
	public CGDialog(Activity activity, DialogInterface.OnDismissListener onDismiss)
	{
		super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		TextView picture = new TextView(activity);
		picture.setText("CG");
		picture.setTextSize(48);
		picture.setTextColor(Color.WHITE);
		picture.setBackgroundColor(0xff302040);
		picture.setGravity(Gravity.CENTER);
		picture.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
					dismiss();
				return true;
			}
		});
		setContentView(picture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setOnDismissListener(onDismiss);
	}
}
