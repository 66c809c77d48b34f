/*
 * Creates the operator row with an empty attribute set, places it as an activity's content, and
 * touches the division item. The listener and getSelectedOperator must then both give 3, and only
 * the touched item may be pressed.
 */
package com.vallera.blackboard.math.arithmetic.operators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.vallera.blackboard.math.arithmetic.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The operator row widget, placed in a layout: a touch selects one operator and reports it. */
@RunWith(RobolectricTestRunner.class)
public class OperatorSelectorTest {

	@Test
	public void touchSelectsOneOperatorAndReportsIt() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		OperatorSelector row = new OperatorSelector(a, Robolectric.buildAttributeSet().build());
		a.setContentView(row);
		// A one-element array carries the listener's result out of the anonymous class. The value
		// -1 means the listener never ran.
		final int[] reported = { -1 };
		row.setOperatorChangeListener(new OperatorSelectionChangeListener() {
			@Override
			public void operatorChange(int operatorSelector, View aView) {
				reported[0] = operatorSelector;
			}
		});
		// Before any touch, the row starts with operator 1 selected.
		assertEquals(1, row.getSelectedOperator());

		View div = row.findViewById(R.id.divisionSelection);
		// Only a down event is sent, so selection and reporting must already happen on
		// ACTION_DOWN.
		div.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(3, reported[0]);
		assertEquals(3, row.getSelectedOperator());
		assertTrue(div.isPressed());
		// Subtraction is checked to confirm that selecting division clears the pressed state of
		// the other items.
		assertFalse(row.findViewById(R.id.subtractionSelection).isPressed());
	}
}
