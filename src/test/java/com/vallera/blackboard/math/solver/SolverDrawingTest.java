/*
 * Tests drawing on the solver board with the helpers from EgConceptActivityTest. chalkTray() opens
 * the options dialog from the chalk tray menu item. The first test strokes, erases and clears the
 * board, and checks that pausing caches the drawing and that the next start restores it. The
 * second picks a board from the gallery, and expects a saved background index of 7 to turn the
 * hint text black.
 */
package com.vallera.blackboard.math.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.vallera.blackboard.math.concepts.EgConceptActivityTest.stroke;
import static com.vallera.blackboard.math.concepts.EgConceptActivityTest.surface;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.dialogs.AdjustChalkDialog;
import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.blackboard.math.concepts.EgConceptActivityTest.Drawing;
import com.vallera.classroom.widgets.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Solver: chalk on the board, the drawing options, the boards, the cached drawing. */
@RunWith(RobolectricTestRunner.class)
public class SolverDrawingTest {

	/**
	 * Robolectric's shadow clicks the menu item as if it were chosen from the options menu. The
	 * new dialog has to be showing before it is returned.
	 */
	private static Dialog chalkTray(SolverActivity solver) {
		shadowOf(solver).clickMenuItem(R.id.chalkTrayBtn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void chalkEraserClearAndTheDrawingIsCachedAndRestored() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This intent has only the user id, which is enough for drawing and caching.
		Intent intent = new Intent().putExtra("currentUser", "amy");
		ActivityController<SolverActivity> controller = Robolectric.buildActivity(SolverActivity.class, intent).setup();
		SolverActivity solver = controller.get();
		SolverView board = solver.mSolverView;
		// The board's canvas is swapped before the first stroke so that every path is logged.
		Drawing surface = surface(board);
		stroke(board, 50, 150, 100);

		// the eraser shows the done button and rubs the chalk out
		chalkTray(solver).findViewById(R.id.EraserSelect).performClick();
		// The eraser mode shows a Done button on the screen, and pressing it leaves eraser mode
		// and hides the button.
		View doneErase = solver.findViewById(R.id.DoneErase);
		assertTrue(doneErase.isShown());
		stroke(board, 90, 110, 100);
		doneErase.performClick();
		assertFalse(doneErase.isShown());
		stroke(board, 50, 150, 200);
		// The chalk is cyan before and after the erased stroke, since no colour was chosen.
		assertEquals("ff00ffff eraser ff00ffff ", surface.log);

		// leaving the screen caches the work (a dot marks it); the next start shows it again
		new Drawing(board).work.setPixel(50, 50, Color.RED);
		// Pausing is what writes the cache here, with no explicit cacheWork call.
		controller.pause();
		File cache = new File(solver.getExternalFilesDir(null), "amy/free_draw/freeDrawCache.png");
		assertTrue(cache.exists());
		// The same intent starts the same user, so the cached red pixel is expected on the new
		// board.
		SolverActivity again = Robolectric.buildActivity(SolverActivity.class, intent).setup().get();
		assertEquals(Color.RED, new Drawing(again.mSolverView).work.getPixel(50, 50));

		// clear wipes the board; the chalk dialog opens from the tray
		Drawing wiped = surface(again.mSolverView);
		// The new recorder is swapped in just before the clear, so the clear is its only entry.
		chalkTray(again).findViewById(R.id.ClearScreenSelect).performClick();
		assertEquals("clear ", wiped.log);
		chalkTray(again).findViewById(R.id.ChalkSelect).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AdjustChalkDialog);
	}

	@Test
	public void boardsFromTheGalleryAndTheNotepadTurnsTheTextBlack() {
		SolverActivity solver = SolverConfigureTest.startSolver("amy");
		chalkTray(solver).findViewById(R.id.ChangeBlackboard).performClick();
		Gallery gallery = (Gallery) solver.findViewById(R.id.gallery);
		assertTrue(gallery.isShown());
		// the demo offers only the first two boards
		solver.findViewById(R.id.right_arrow_imageview).performClick();
		// Idling lets queued main-thread tasks run before the latest toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(solver.getString(R.string.not_available), ShadowToast.getTextOfLatestToast());
		// Picking board 0 saves its index for the user and hides the gallery.
		gallery.performItemClick(null, 0, 0);
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(solver).getInt("amysolverBackgroundImage", -1));
		assertFalse(gallery.isShown());

		// This sets another user's saved background index before that user's solver starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("bobsolverBackgroundImage", 7).commit();
		SolverActivity notepad = SolverConfigureTest.startSolver("bob");
		assertEquals(Color.BLACK, ((TextView) notepad.findViewById(R.id.solutionTextHint)).getCurrentTextColor());
	}
}
