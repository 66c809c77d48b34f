/*
 * Robolectric tests of the practice board in BlackBoardMathActivity, started for a user with
 * PracticeSessionTest.start; chalk settings are seeded or read back through
 * PracticeSessionTest.prefs under keys made of the user name and the setting name. The helpers
 * capture what the board paints by drawing the view onto a Canvas subclass that overrides one draw
 * call: stroke records the Paint of a stroke still in progress, and board records the resource a
 * background bitmap came from. tray opens the chalk tray dialog from the menu, and its buttons
 * lead to the eraser, clear, the chalk dialog or the background gallery.
 */
package com.vallera.blackboard.math.arithmetic.blackboard;

import static com.vallera.blackboard.math.arithmetic.blackboard.PracticeSessionTest.prefs;
import static com.vallera.blackboard.math.arithmetic.blackboard.PracticeSessionTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.classroom.widgets.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drawing on the practice board: chalk, eraser, clear, chalk dialog and backgrounds. */
@RunWith(RobolectricTestRunner.class)
public class PracticeDrawingTest {

	/** Draws a stroke and returns the paint the board shows it with while the finger is down. */
	private static Paint stroke(DrawView v) {
		// A one-element array lets the anonymous Canvas hand back its result; if drawPath runs
		// several times the last call wins, and null is returned if it never runs.
		final Paint[] seen = new Paint[1];
		long t = SystemClock.uptimeMillis();
		// A down at (50,200) and a move to (150,260) leave a stroke in progress, so the draw below
		// renders it with the live chalk or eraser paint.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 260, 0));
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawPath(Path path, Paint paint) {
				// Copied at draw time so the returned Paint holds the colour, width and xfermode
				// of this draw only.
				seen[0] = new Paint(paint);
			}
		});
		// Lifting the finger after the draw ends the stroke, so each call starts a new one.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 260, 0));
		return seen[0];
	}

	/** The resource id of the background the board shows, 0 for none. */
	private static int board(DrawView v) {
		// Stays 0 when no bitmap is drawn; otherwise it holds the resource id of the last bitmap
		// drawn, as Robolectric's shadow reports it.
		final int[] res = {0};
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				res[0] = shadowOf(bitmap).getCreatedFromResId();
			}
		});
		return res[0];
	}

	/**
	 * The dialog is found as the latest one shown, so this must run after any earlier dialog has
	 * appeared.
	 */
	private static Dialog tray(BlackBoardMathActivity a) {
		shadowOf(a).clickMenuItem(R.id.chalkTrayBtn);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void eraserAndClearFromTheChalkTray() {
		// Seeded before start so user fay begins with red chalk of width 8.
		prefs().edit().putInt("faydrawViewDrawColor", Color.RED).putInt("faydrawViewStrokeWidth", 8).commit();
		BlackBoardMathActivity a = start("fay").get();
		DrawView v = (DrawView) a.findViewById(R.id.customDrawView);
		View keypad = a.findViewById(R.id.keyboardView);
		View done = a.findViewById(R.id.DoneErase);
		Paint chalk = stroke(v);
		assertEquals(Color.RED, chalk.getColor());
		assertEquals(8f, chalk.getStrokeWidth(), 0);
		// Plain chalk draws with no xfermode; the eraser is recognised by having one.
		assertNull(chalk.getXfermode());

		Dialog tray = tray(a);
		// While erasing is off the eraser button shows the eraser icon; once it is on, the same
		// button shows cancel_eraser, as checked further down.
		assertEquals(R.drawable.eraser, shadowOf(((ImageButton) tray.findViewById(R.id.EraserSelect)).getDrawable()).getCreatedFromResId());
		tray.findViewById(R.id.EraserSelect).performClick();
		assertEquals(View.VISIBLE, done.getVisibility());
		assertEquals(View.GONE, keypad.getVisibility());
		Paint eraser = stroke(v);
		assertNotNull(eraser.getXfermode());
		// The eraser width is 20 whatever the chalk width, here 8.
		assertEquals(20f, eraser.getStrokeWidth(), 0);

		done.performClick();
		assertEquals(View.INVISIBLE, done.getVisibility());
		assertEquals(View.VISIBLE, keypad.getVisibility());
		// Done returns to chalk, so the next stroke again has no xfermode.
		assertNull(stroke(v).getXfermode());

		tray(a).findViewById(R.id.EraserSelect).performClick();
		tray = tray(a);
		assertEquals(R.drawable.cancel_eraser, shadowOf(((ImageButton) tray.findViewById(R.id.EraserSelect)).getDrawable()).getCreatedFromResId());
		// Clearing the screen also leaves eraser mode, bringing back the keypad and the red chalk
		// seeded above.
		tray.findViewById(R.id.ClearScreenSelect).performClick();
		assertEquals(View.INVISIBLE, done.getVisibility());
		assertEquals(View.VISIBLE, keypad.getVisibility());
		assertEquals(Color.RED, stroke(v).getColor());
	}

	@Test
	public void chalkDialogColourAndSizeAreKeptForTheUser() {
		ActivityController<BlackBoardMathActivity> c = start("gil");
		BlackBoardMathActivity a = c.get();
		DrawView v = (DrawView) a.findViewById(R.id.customDrawView);
		tray(a).findViewById(R.id.ChalkSelect).performClick();
		Dialog chalk = ShadowDialog.getLatestDialog();
		// The right edge of the colour ring is red.
		long t = SystemClock.uptimeMillis();
		chalk.findViewById(R.id.scView).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 190, 100, 0));
		SeekBar size = (SeekBar) chalk.findViewById(R.id.chalkSizeSelectBar);
		// The listener is invoked directly, as if the user had moved the bar to 8, which the
		// assertions below show as a stroke width of 10.
		shadowOf(size).getOnSeekBarChangeListener().onProgressChanged(size, 8, true);
		chalk.findViewById(R.id.doneButton).performClick();

		Paint p = stroke(v);
		assertEquals(0xFFFF0000, p.getColor());
		assertEquals(10f, p.getStrokeWidth(), 0);
		// Pausing stores the chosen colour and width under the keys of user gil.
		c.pause();
		assertEquals(0xFFFF0000, prefs().getInt("gildrawViewDrawColor", 0));
		assertEquals(10, prefs().getInt("gildrawViewStrokeWidth", 0));
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void colourRingKeepsItsSizeAfterADrawOnAnXlargeScreen() {
		BlackBoardMathActivity a = start("ida").get();
		tray(a).findViewById(R.id.ChalkSelect).performClick();
		View ring = ShadowDialog.getLatestDialog().findViewById(R.id.scView);
		// Two passes check that measuring, laying out and drawing leave the next unspecified
		// measure at 400 pixels, so drawing does not change the ring's size.
		for (int pass = 0; pass < 2; pass++) {
			ring.requestLayout();
			ring.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			assertEquals(400, ring.getMeasuredWidth());
			ring.layout(0, 0, 400, 400);
			ring.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
		}
	}

	@Test
	public void galleryPreviewsAndSavesTheBoardWithinTheDemo() {
		BlackBoardMathActivity a = start("hal").get();
		DrawView v = (DrawView) a.findViewById(R.id.customDrawView);
		Gallery gallery = (Gallery) a.findViewById(R.id.gallery);
		// Idling the main looper runs posted work before the board is read, so the initial
		// background is in place.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.blackboard_background, board(v));

		tray(a).findViewById(R.id.ChangeBlackboard).performClick();
		assertEquals(View.VISIBLE, gallery.getVisibility());
		// The entry to the left of the default background has no bitmap, so no background is
		// drawn.
		a.findViewById(R.id.left_arrow_imageview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, board(v));
		a.findViewById(R.id.right_arrow_imageview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.blackboard_background, board(v));
		// Stepping right past the default shows the not_available toast and keeps the current
		// background.
		a.findViewById(R.id.right_arrow_imageview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.not_available), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.blackboard_background, board(v));

		// Clicking position 0, the entry with no background, hides the gallery and stores 0 for
		// user hal.
		gallery.performItemClick(gallery.getSelectedView(), 0, 0);
		assertEquals(View.INVISIBLE, gallery.getVisibility());
		assertEquals(0, prefs().getInt("haldrawViewBackgroundImage", 1));
		assertEquals(0, board(v));

		tray(a).findViewById(R.id.ChangeBlackboard).performClick();
		// Position 5 closes the gallery but leaves the stored background at 0.
		gallery.performItemClick(gallery.getSelectedView(), 5, 5);
		assertEquals(View.INVISIBLE, gallery.getVisibility());
		assertEquals(0, prefs().getInt("haldrawViewBackgroundImage", 1));
	}
}
