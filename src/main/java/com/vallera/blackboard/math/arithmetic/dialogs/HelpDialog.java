/*
 * Builds a dialog with no title bar whose only content is a scrolling TextView. The TextView holds
 * an HTML asset rendered through Html.fromHtml in the given typeface.
 */
package com.vallera.blackboard.math.arithmetic.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Scrollable dialog showing an HTML help page read from the assets root, e.g. "TitlePageHelp.html".
 */
public class HelpDialog extends Dialog
{
	public HelpDialog(Context context, Typeface tf, String helpFile)
	{
		super(context);
		// Window features must be requested before any content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		TextView text = new TextView(context);
		text.setTypeface(tf);
		text.setPadding(24, 24, 24, 24);
		try
		{
			InputStream in = context.getAssets().open(helpFile);
			// With the \A delimiter the Scanner returns the whole stream as a single token.
			text.setText(Html.fromHtml(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
			in.close();
		}
		catch (IOException e)
		{
			// When the asset cannot be opened, only the trace is logged and the dialog still
			// opens, with empty text.
			e.printStackTrace();
		}

		ScrollView scroll = new ScrollView(context);
		scroll.addView(text);
		setContentView(scroll);
		setCanceledOnTouchOutside(true);
	}
}
