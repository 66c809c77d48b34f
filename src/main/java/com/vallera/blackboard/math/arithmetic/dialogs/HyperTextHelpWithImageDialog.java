/*
 * Stacks a title, an image resource and HTML text with working links in a vertical LinearLayout.
 * The layout sits inside a ScrollView as the content of a dialog with no title bar, so the whole
 * help page scrolls as one piece.
 */
package com.vallera.blackboard.math.arithmetic.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Scrollable dialog with a title, an image and HTML text whose links can be followed.
 */
public class HyperTextHelpWithImageDialog extends Dialog
{
	public HyperTextHelpWithImageDialog(Context context, int imageResource, String htmlText, String title)
	{
		super(context);
		// Requested before setContentView, because window features cannot be changed once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(20);
		layout.addView(titleView);

		ImageView image = new ImageView(context);
		image.setImageResource(imageResource);
		layout.addView(image);

		TextView text = new TextView(context);
		text.setText(Html.fromHtml(htmlText));
		// LinkMovementMethod makes the anchors in the HTML respond to taps; without it they are
		// shown but do nothing.
		text.setMovementMethod(LinkMovementMethod.getInstance());
		layout.addView(text);

		ScrollView scroll = new ScrollView(context);
		scroll.addView(layout);
		setContentView(scroll);
	}
}
