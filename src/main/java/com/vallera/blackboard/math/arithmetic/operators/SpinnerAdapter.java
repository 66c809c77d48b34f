/*
 * Array adapter for a spinner that draws its rows in an asset font and, when
 * DemoAppLibrary.IsDemo() returns true, dims the last few drop-down rows.
 */
package com.vallera.blackboard.math.arithmetic.operators;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class SpinnerAdapter extends ArrayAdapter<CharSequence> {

	private CharSequence[] listOfValues = null;
	private int disabledItems = 0;
	Typeface tf;

	public SpinnerAdapter(Context context, int textViewResId, CharSequence[] strings, int disabled ) {
			super(context, textViewResId, strings);
			// The font is loaded from assets once per adapter and reused for every row.
			tf = Typeface.createFromAsset(context.getAssets(),"fonts/vga-db.ttf");
			listOfValues = strings;
			disabledItems = disabled;
	}

	/**
	 * Builds an adapter over the values of an array resource. Each adapter keeps its own values
	 * and disabled count for getDropDownView's cut-off.
	 */
	public static SpinnerAdapter createFromResource(Context context, int resourceId, int textViewResId, int disabled ) {

		Resources resources = context.getResources();
		CharSequence[] listOfValues = resources.getTextArray(resourceId);

		return new SpinnerAdapter(context, textViewResId, listOfValues, disabled );
		}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		View row = super.getDropDownView(position, convertView, parent);

		if( DemoAppLibrary.IsDemo() == true ) {
			// the last items are unavailable in the demo: dim them and swallow their clicks
			if ( position >= (listOfValues.length - disabledItems)) {
					row.setClickable(true);
					((TextView)row).setTextColor(0x80000000);
				} else {
					// Recycled rows can arrive dimmed, so enabled rows are reset explicitly.
					row.setClickable(false);
					((TextView)row).setTextColor(Color.BLACK);
				}
			}

			((TextView)row).setTypeface(tf);

			return row;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Covers the closed spinner's own view; both methods cast rows to TextView, so the row
			// layout must be a bare TextView.
			View v = super.getView(position, convertView, parent);
			((TextView)v).setTypeface(tf);
			return v;
		}
}
