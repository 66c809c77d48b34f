/*
 * Builds the review list adapter over two strings with the platform simple_list_item_1 layout. It
 * checks that the row at position 1 shows "Division" in the typeface loaded from the font asset
 * fonts/vga-db.ttf, read through Robolectric's typeface shadow.
 */
package com.vallera.blackboard.math.arithmetic.session.review;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ListViewAdapter: each row shows its string in the app font. */
@RunWith(RobolectricTestRunner.class)
public class ListViewAdapterTest {

	@Test
	public void rowsUseTheAppFont() {
		ListViewAdapter adapter = new ListViewAdapter(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
				new String[] {"Addition", "Division"});
		// Passing a null convertView makes the adapter build a new row. The FrameLayout only
		// serves as a parent for the row.
		TextView row = (TextView) adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		assertEquals("Division", row.getText().toString());
		assertEquals("fonts/vga-db.ttf", shadowOf(row.getTypeface()).getFontDescription().getFamilyName());
	}
}
