package com.vallera.blackboard.math.arithmetic.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shows a feed's text, with its icon when there is one, at the given point as soon as it is
 * constructed. A tap dismisses it and, when the feed has a link and a listener, hands the link on
 * as an ACTION_VIEW intent.
 */
public class NewFeedNotificationPopup extends PopupWindow
{
	public NewFeedNotificationPopup (Activity context,
									int width,
									Point p,
									String description,
									final String link,
									final OnStartFeedLinkListener listener,
									Drawable icon)
	{
		super (context);
		TextView body = new TextView (context);
		body.setText (description);
		body.setTextColor (0xFF000000);
		body.setBackgroundColor (0xFFFFF59D);
		body.setPadding (12, 12, 12, 12);
		body.setCompoundDrawablePadding (8);
		body.setCompoundDrawablesWithIntrinsicBounds (icon, null, null, null);
		body.setOnClickListener (new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				dismiss ();
				if (link != null && listener != null)
				{
					listener.feedSelectionChange (new Intent (Intent.ACTION_VIEW, Uri.parse (link)));
				}
			}
		});

		setContentView (body);
		setWidth (width);
		setHeight (WindowManager.LayoutParams.WRAP_CONTENT);
		showAtLocation (context.getWindow().getDecorView(), Gravity.NO_GRAVITY, p.x, p.y);
	}
}
