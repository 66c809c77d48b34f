package com.vallera.blackboard.math.arithmetic.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A hint shown at once on construction: the icon and the message, with the top left corner at p
 * (window coordinates). With bDismissOnTouch a touch outside it closes it.
 */
public class NotificationPopup extends PopupWindow
{
	public NotificationPopup(Activity context, int width, Point p, String message, Drawable icon,
			boolean bDismissOnTouch)
	{
		super(context);
		TextView body = new TextView(context);
		body.setText(message);
		body.setTextColor(Color.WHITE);
		body.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		body.setCompoundDrawablePadding(8);
		body.setPadding(8, 8, 8, 8);

		setContentView(body);
		setWidth(width);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xE0303030));
		setOutsideTouchable(bDismissOnTouch);
		showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, p.x, p.y);
	}
}
