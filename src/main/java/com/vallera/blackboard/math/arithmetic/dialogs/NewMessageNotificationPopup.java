package com.vallera.blackboard.math.arithmetic.dialogs;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallera.blackboard.math.companion.service.commands.UserMessage;

/**
 * Announces a new message (sender, body and icon) at the given point as soon as it is
 * constructed. Touches go to the given listener.
 */
public class NewMessageNotificationPopup extends PopupWindow
{
	public NewMessageNotificationPopup (Activity context,
										int width,
										Point p,
										UserMessage message,
										Drawable icon,
										View.OnTouchListener touchListener)
	{
		super (context);
		TextView body = new TextView (context);
		body.setText (message.getFrom() + ": " + message.getMessageBody());
		body.setTextColor (0xFF000000);
		body.setBackgroundColor (0xFFBBDEFB);
		body.setPadding (12, 12, 12, 12);
		body.setCompoundDrawablePadding (8);
		// The icon keeps the bounds ClassroomMessages gave it.
		body.setCompoundDrawables (icon, null, null, null);
		body.setOnTouchListener (touchListener);

		setContentView (body);
		setWidth (width);
		setHeight (WindowManager.LayoutParams.WRAP_CONTENT);
		showAtLocation (context.getWindow().getDecorView(), Gravity.NO_GRAVITY, p.x, p.y);
	}
}
