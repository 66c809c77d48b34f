/*
 * Tests per-user chalk settings, the options dialog, and drawing with ScratchView inside Concepts,
 * a screen assembled in code. Drawing is a Canvas that paints nothing and records calls instead.
 * surface() swaps it into the view's private mCanvas so that strokes sent by stroke() show up in
 * its log. Preference keys begin with the user id that Concepts sets. The solver tests reuse
 * Drawing, surface() and stroke().
 */
package com.vallera.blackboard.math.concepts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.vallera.blackboard.math.arithmetic.dialogs.AdjustChalkDialog;
import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.classroom.widgets.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** EgConceptActivity with ScratchView, in a concept screen built the way a subclass would build it. */
@RunWith(RobolectricTestRunner.class)
public class EgConceptActivityTest {

	/**
	 * The theme is set before super.onCreate, and the user id is set right after it, so every
	 * preference key starts with that id. All the widget fields are assigned and the content view
	 * is set before the four setup calls at the end.
	 */
	public static class Concepts extends EgConceptActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(R.style.EgAppTheme);
			super.onCreate(savedInstanceState);
			setCurrentUser("cora");
			LinearLayout root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			mScratchView = new ScratchView(this);
			gallery = new Gallery(this, null);
			leftArrowImageView = new ImageButton(this);
			rightArrowImageView = new ImageButton(this);
			root.addView(mScratchView, new LinearLayout.LayoutParams(300, 300));
			root.addView(leftArrowImageView);
			root.addView(gallery);
			root.addView(rightArrowImageView);
			setContentView(root);
			getDrawablesList();
			loadDrawViewPreferences();
			setBackgroundImage();
			hideGalleryView();
		}
	}

	/** Draws the view and notes the board's resource id, the work so far, each path's chalk colour or "eraser", each "clear". */
	public static class Drawing extends Canvas {
		public int board;
		public Bitmap work;
		public String log = "";
		/**
		 * The bitmap is sized to the view, so the view must already be laid out.
		 * Bitmap.createBitmap throws IllegalArgumentException on a zero width or height.
		 */
		public Drawing(View view) {
			super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
			view.draw(this);
		}
		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			// This override does not call super, so nothing is painted. It only keeps the resource
			// id of the bitmap drawn between rectangles, which the tests take as the board.
			board = shadowOf(bitmap).getCreatedFromResId();
		}
		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			// The bitmap drawn at a point is kept as the work so far, which lets tests read or set
			// its pixels.
			work = bitmap;
		}
		@Override
		public void drawPath(Path path, Paint paint) {
			// A paint with a transfer mode is logged as "eraser", and any other paint as its
			// colour in hex. Color.CYAN gives "ff00ffff".
			log += (paint.getXfermode() == null ? Integer.toHexString(paint.getColor()) : "eraser") + " ";
		}
		@Override
		public void drawColor(int color, PorterDuff.Mode mode) {
			// Any drawColor call with a mode is logged as "clear".
			log += "clear ";
		}
	}

	/** The host paints no pixels, so a Drawing takes the place of the surface the view keeps its strokes on. */
	public static Drawing surface(ScratchView view) {
		Drawing surface = new Drawing(view);
		// This recorder replaces the field after the first draw, so later strokes are logged on it
		// rather than on the view's own canvas.
		ReflectionHelpers.setField(view, "mCanvas", surface);
		return surface;
	}

	/**
	 * Sends down, move and up events at times 0, 10 and 20 along the horizontal line y, which
	 * makes one straight stroke from fromX to toX.
	 */
	public static void stroke(View view, float fromX, float toX, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0));
	}

	/**
	 * The options dialog opens on each call, so the tests call this again after every click that
	 * closes it.
	 */
	private static Dialog options(Concepts concepts) {
		concepts.mScratchView.eraseSelectionDialog();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void chalkSettingsAndBoardArePerUserAndTheOptionsDialogWorks() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Each key is the user id followed by the setting name. Background index 3 is expected to
		// load greenboard_background2.
		prefs.edit().putInt("corascratchViewDrawColor", Color.RED).putInt("corascratchViewStrokeWidth", 9)
				.putInt("coraconceptsBackgroundImage", 3).commit();
		ActivityController<Concepts> controller = Robolectric.buildActivity(Concepts.class).setup();
		Concepts concepts = controller.get();
		ScratchView view = concepts.mScratchView;
		assertEquals(Color.RED, view.getDrawingColor());
		assertEquals(9, view.getStrokeWidth());
		assertEquals(R.drawable.greenboard_background2, new Drawing(view).board);

		options(concepts).findViewById(R.id.ChangeBlackboard).performClick();
		assertTrue(concepts.gallery.isShown());
		// The eraser click is expected to close the dialog. Reopening it shows the cancel icon,
		// and clicking that turns the eraser back off.
		options(concepts).findViewById(R.id.EraserSelect).performClick();
		ImageButton eraser = (ImageButton) options(concepts).findViewById(R.id.EraserSelect);
		assertEquals(R.drawable.cancel_eraser, shadowOf(eraser.getDrawable()).getCreatedFromResId());
		eraser.performClick();
		eraser = (ImageButton) options(concepts).findViewById(R.id.EraserSelect);
		assertEquals(R.drawable.eraser, shadowOf(eraser.getDrawable()).getCreatedFromResId());
		options(concepts).findViewById(R.id.ChalkSelect).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AdjustChalkDialog);

		// restore defaults, then a new colour is saved when the screen pauses
		concepts.restoreDefaultsDialog();
		// Confirming the restore sets the stroke width to 6 and the colour to cyan.
		ShadowDialog.getLatestDialog().findViewById(R.id.restoreDefaultsOKButton).performClick();
		assertEquals(6, prefs.getInt("corascratchViewStrokeWidth", 0));
		assertEquals(Color.CYAN, view.getDrawingColor());
		view.setDrawingColor(Color.GREEN);
		// The colour is saved on pause, not when it is changed, so the preference is read only
		// after pause().
		controller.pause();
		assertEquals(Color.GREEN, prefs.getInt("corascratchViewDrawColor", 0));
	}

	@Test
	public void scratchViewDrawsErasesClearsAndCachesTheDrawing() {
		// With external storage mounted, cacheWork has an external files directory to write to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Concepts concepts = Robolectric.buildActivity(Concepts.class).setup().get();
		ScratchView view = concepts.mScratchView;
		// The swap happens before any stroke, so every path drawn afterwards goes into the log.
		Drawing surface = surface(view);
		stroke(view, 50, 250, 100);
		view.setEraserMode(true);
		stroke(view, 100, 200, 100);
		view.setEraserMode(false);
		stroke(view, 50, 250, 200);
		// and a dot marks the work for the cache
		new Drawing(view).work.setPixel(150, 200, Color.RED);
		// The cache file is expected under the user's free_draw folder.
		view.cacheWork(concepts);
		assertTrue(new File(concepts.getExternalFilesDir(null), "cora/free_draw/freeDrawCache.png").exists());
		options(concepts).findViewById(R.id.ClearScreenSelect).performClick();
		// Log order: a cyan stroke, the erased stroke, a second cyan stroke, then the clear from
		// the options dialog. No colour was set in this test, so the chalk is cyan.
		assertEquals("ff00ffff eraser ff00ffff clear ", surface.log);

		// A second activity for the same user reloads the cache, and the red pixel must come back.
		Concepts again = Robolectric.buildActivity(Concepts.class).setup().get();
		assertTrue(again.mScratchView.loadCachedImage(again));
		assertEquals(Color.RED, new Drawing(again.mScratchView).work.getPixel(150, 200));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aDrawingLoadedAfterTheFirstDrawIsShownAndDrawnOn() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Concepts concepts = Robolectric.buildActivity(Concepts.class).setup().get();
		ScratchView view = concepts.mScratchView;
		new Drawing(view).work.setPixel(150, 200, Color.RED);
		view.cacheWork(concepts);
		// The canvas is cleared before the load, so the red pixel can only come from the cached
		// file.
		view.clearCanvas();
		assertTrue(view.loadCachedImage(concepts));
		Bitmap work = new Drawing(view).work;
		// The loaded work has to be mutable, or later chalk and clears could not change it.
		assertTrue(work.isMutable());
		assertEquals(Color.RED, work.getPixel(150, 200));
		// a clear after the load reaches the work that is shown
		view.clearCanvas();
		// A clear after the load has to change the bitmap that is drawn, so the pixel reads
		// transparent.
		assertEquals(Color.TRANSPARENT, new Drawing(view).work.getPixel(150, 200));
	}
}
