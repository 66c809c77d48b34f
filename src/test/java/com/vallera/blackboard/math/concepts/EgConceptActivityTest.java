package com.vallera.blackboard.math.concepts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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

import java.io.File;

/** EgConceptActivity with ScratchView, in a concept screen built the way a subclass would build it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EgConceptActivityTest {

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

	public static Bitmap draw(View view) {
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
	}

	public static void stroke(View view, float fromX, float toX, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0));
	}

	private static Dialog options(Concepts concepts) {
		concepts.mScratchView.eraseSelectionDialog();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void chalkSettingsAndBoardArePerUserAndTheOptionsDialogWorks() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putInt("corascratchViewDrawColor", Color.RED).putInt("corascratchViewStrokeWidth", 9)
				.putInt("coraconceptsBackgroundImage", 3).commit();
		ActivityController<Concepts> controller = Robolectric.buildActivity(Concepts.class).setup();
		Concepts concepts = controller.get();
		ScratchView view = concepts.mScratchView;
		assertEquals(Color.RED, view.getDrawingColor());
		assertEquals(9, view.getStrokeWidth());
		int green = BitmapFactory.decodeResource(concepts.getResources(), R.drawable.greenboard_background2).getPixel(10, 10);
		assertEquals(green, draw(view).getPixel(150, 150));

		options(concepts).findViewById(R.id.ChangeBlackboard).performClick();
		assertTrue(concepts.gallery.isShown());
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
		ShadowDialog.getLatestDialog().findViewById(R.id.restoreDefaultsOKButton).performClick();
		assertEquals(6, prefs.getInt("corascratchViewStrokeWidth", 0));
		assertEquals(Color.CYAN, view.getDrawingColor());
		view.setDrawingColor(Color.GREEN);
		controller.pause();
		assertEquals(Color.GREEN, prefs.getInt("corascratchViewDrawColor", 0));
	}

	@Test
	public void scratchViewDrawsErasesClearsAndCachesTheDrawing() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Concepts concepts = Robolectric.buildActivity(Concepts.class).setup().get();
		ScratchView view = concepts.mScratchView;
		int clean = draw(view).getPixel(150, 100);
		stroke(view, 50, 250, 100);
		int chalk = draw(view).getPixel(150, 100);
		assertNotEquals(clean, chalk);
		view.setEraserMode(true);
		stroke(view, 100, 200, 100);
		assertEquals(clean, draw(view).getPixel(150, 100));
		view.setEraserMode(false);
		stroke(view, 50, 250, 200);

		view.cacheWork(concepts);
		assertTrue(new File(concepts.getExternalFilesDir(null), "cora/free_draw/freeDrawCache.png").exists());
		options(concepts).findViewById(R.id.ClearScreenSelect).performClick();
		assertEquals(clean, draw(view).getPixel(150, 200));

		Concepts again = Robolectric.buildActivity(Concepts.class).setup().get();
		assertTrue(again.mScratchView.loadCachedImage(again));
		assertEquals(chalk, draw(again.mScratchView).getPixel(150, 200));
	}
}
