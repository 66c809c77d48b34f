/*
 * Shows the award details dialog for an award that has two clip ids, 101 and 102. Each preview
 * button carries its clip's position in the list as a tag, or -1 when no clip fills that slot.
 * Touching the second preview opens a LevelUpFlyOut dialog that plays clip 102 from a raw resource
 * URI. That dialog is sized to four fifths of the screen width, with a height of nine elevenths of
 * that width.
 */
package com.vallera.blackboard.math.awards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.vallera.blackboard.math.arithmetic.dialogs.LevelUpFlyOut;
import com.vallera.blackboard.math.arithmetic.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The details dialog with clip previews, built as the grid builds it when clip ids are at hand. */
@RunWith(RobolectricTestRunner.class)
public class AwardClipPreviewsTest {

	@Test
	public void touchingAPreviewPlaysItsClip() {
		AwardReviewerActivity a = Robolectric.buildActivity(AwardReviewerActivity.class).setup().get();
		Award award = new Award(R.drawable.star_outline, null, 7, "Addition Pro", "Ten quick additions.");
		new AwardDetailsWithAnimationsDialog(a, Typeface.DEFAULT, award, new ArrayList<>(Arrays.asList(101, 102))).show();
		Dialog details = ShadowDialog.getLatestDialog();
		// Tags are zero-based positions in the clip list, so prevewBtn2 holds 1 (clip 102).
		// prevewBtn3 holds -1 because there is no third clip.
		assertEquals(1, details.findViewById(R.id.prevewBtn2).getTag());
		assertEquals(-1, details.findViewById(R.id.prevewBtn3).getTag());

		// A down event alone is enough to open and show the clip dialog.
		details.findViewById(R.id.prevewBtn2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Dialog clip = ShadowDialog.getLatestDialog();
		assertTrue(clip instanceof LevelUpFlyOut);
		assertTrue(clip.isShowing());
		// The clip id is placed directly after the package name in an android.resource URI.
		assertEquals("android.resource://" + a.getPackageName() + "/102",
				shadowOf((VideoView) ((ViewGroup) clip.findViewById(android.R.id.content)).getChildAt(0)).getVideoURIString());
		// Integer arithmetic: at 480 pixels wide, the width is 480 * 4 / 5 = 384 and the height is
		// 384 * 9 / 11 = 314.
		int width = a.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		assertEquals(width, clip.getWindow().getAttributes().width);
		assertEquals(width * 9 / 11, clip.getWindow().getAttributes().height);
	}
}
