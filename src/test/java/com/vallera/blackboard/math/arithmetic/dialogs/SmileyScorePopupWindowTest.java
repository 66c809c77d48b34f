/*
 * Builds the smiley/score/review chooser popup on a bare activity and checks which drawable each
 * of its three image buttons shows. It then touches one button and expects the listener to receive
 * that button's index and the popup to close. The popup is showing right after construction,
 * without any separate show call.
 */
package com.vallera.blackboard.math.arithmetic.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.vallera.blackboard.math.arithmetic.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The smiley/score/review chooser: shows the three images and reports the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class SmileyScorePopupWindowTest {

	/**
	 * Compares images by the resource id the drawable was created from, read through Robolectric's
	 * shadow, instead of comparing bitmaps.
	 */
	private static int image(SmileyScorePopupWindow popup, int id) {
		return shadowOf(((ImageView) popup.getContentView().findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tapReportsTheChosenImageAndCloses() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the anonymous listener write a result that the test can read.
		// The value -1 means the listener was never called.
		final int[] chosen = {-1};
		SmileyScorePopupWindow popup = new SmileyScorePopupWindow(host, 120, new Point(10, 40),
				new SmileyScorePopupWindow.OnSmileyScoreChangeListener() {
					public void resourceChange(int resourceIndex) {
						chosen[0] = resourceIndex;
					}
				}, 1);
		assertTrue(popup.isShowing());
		// The ids do not match the images by name: the smiley_on slot holds the score image and
		// the smiley_off slot holds the smiley image. These checks pin that mapping.
		assertEquals(R.drawable.score_button_on, image(popup, R.id.popup_smiley_on_btn));
		assertEquals(R.drawable.review_button_off, image(popup, R.id.popup_score_on_btn));
		assertEquals(R.drawable.smiley_button_on, image(popup, R.id.popup_smiley_off_btn));

		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN with no ACTION_UP is enough both to report the choice and to
		// dismiss the popup.
		popup.getContentView().findViewById(R.id.popup_smiley_off_btn)
				.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
		assertEquals(1, chosen[0]);
		assertFalse(popup.isShowing());
	}
}
