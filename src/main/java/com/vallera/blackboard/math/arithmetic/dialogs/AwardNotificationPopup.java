/*
 * Popup that shows an award message with an optional icon, sized from the measured text width and
 * shown as soon as the four-argument constructor finishes. The constructors that only call super
 * build an empty popup that is not shown.
 */
package com.vallera.blackboard.math.arithmetic.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;

public class AwardNotificationPopup extends PopupWindow 
{
	/**
	 * Vertical lift in pixels applied to the anchor point when the popup is shown.
	 */
	private int OFFSET_Y = 6;

	public AwardNotificationPopup (Context context) 
	{
		super (context);
	}
	
	public AwardNotificationPopup (Context context, AttributeSet attrs) 
	{
		super (context, attrs);
	}
	
	public AwardNotificationPopup (Context context, AttributeSet attrs, int defStyle) 
	{
		super (context, attrs, defStyle);
	}

	public AwardNotificationPopup (Activity context, 
									Point p, 
									String message,
									Drawable icon)
	{
		super (context);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Zero means no gravity, so showAtLocation takes the x and y offsets as plain window
		// coordinates.
		final int GRAVITY = 0;
		LinearLayout viewGroup = (LinearLayout) context.findViewById (R.id.popup);
		View layout = layoutInflater.inflate (R.layout.awards_popup_notification, viewGroup);
		TextView body = (TextView) layout.findViewById(R.id.popupTextBody);
		body.setTypeface (Typeface.createFromAsset (context.getAssets(), "fonts/vga-db.ttf"));
		
		if (body != null)
		{
			body.setText (message);
		}
		
		if (icon != null)
		{
			ImageView iv = (ImageView) layout.findViewById (R.id.popupImage);
			if (iv != null)
			{
				iv.setImageDrawable (icon);
			}
		}
		final int PADDING = 18;
		final int MULTY = 3;
		final int DIVIDER = 2;
		// Measuring with unspecified specs gives the text's natural width before the popup has a
		// size.
		body.measure (0, 0);
		// Widens the text width by half and adds three paddings; a 200-pixel text gives 200*3/2 +
		// 54 = 354.
		int width = (body.getMeasuredWidth() * MULTY)/DIVIDER + PADDING * 3;
		
		setContentView (layout);
		setFocusable (true);
		setWidth (width);
		setHeight (WindowManager.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
		// Subtracting the width puts the popup's right edge at p.x, so it opens to the left of the
		// anchor.
		showAtLocation (layout, GRAVITY, p.x - width, p.y - OFFSET_Y);
	}
}
