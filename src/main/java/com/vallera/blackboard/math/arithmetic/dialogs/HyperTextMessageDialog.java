/*
 * Shows HTML text with tappable links in a scroll view under the dialog's own title bar, on the
 * support library's AppCompatDialog.
 */
package com.vallera.blackboard.math.arithmetic.dialogs;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows an HTML message, with working links, in a scrollable dialog under the given title.
 */
public class HyperTextMessageDialog extends AppCompatDialog
{
	public HyperTextMessageDialog (Context context, String htmlMessage, String title)
	{
		super (context);
		// Unlike the sibling dialogs, this one keeps the window title, so setTitle is what the
		// user sees above the message.
		setTitle (title);
		TextView text = new TextView (context);
		text.setPadding (16, 16, 16, 16);
		text.setText (Html.fromHtml (htmlMessage));
		text.setMovementMethod (LinkMovementMethod.getInstance());
		ScrollView scroll = new ScrollView (context);
		scroll.addView (text);
		setContentView (scroll);
		setCanceledOnTouchOutside (true);
	}
}
