/*
 * Checks two entries of the solver's options menu in one Robolectric run on a solver started for
 * "amy". The help item opens a HelpDialog whose first page starts with the drawing text. The mute
 * item drops the music stream to zero on the first click and brings back the earlier volume on the
 * second, while the item's title flips between mute and unmute.
 */
package com.vallera.blackboard.math.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.dialogs.HelpDialog;
import com.vallera.blackboard.math.arithmetic.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** Solver: help and mute in the menu. */
@RunWith(RobolectricTestRunner.class)
public class SolverMenuTest {

	@Test
	public void helpShowsTheDrawingPageAndMuteTogglesTheMusicVolume() {
		SolverActivity solver = SolverConfigureTest.startSolver("amy");
		shadowOf(solver).clickMenuItem(R.id.solverHelp);
		assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		// The page TextView is the first child of the first child of the content frame, so this
		// cast chain depends on how the HelpDialog lays out its page.
		TextView page = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertTrue(page.getText().toString().startsWith("Drawing on the board"));

		AudioManager audio = (AudioManager) solver.getSystemService(Context.AUDIO_SERVICE);
		// A nonzero volume of 5 is set first so that the later unmute can be checked as a restore
		// of exactly 5, not just any volume above zero.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		Menu menu = new RoboMenu(solver);
		// The title is checked only after onPrepareOptionsMenu runs on the same menu, and again
		// after each click, so the title must follow the current state: mute while sound is on,
		// unmute once the stream is at 0.
		solver.onPrepareOptionsMenu(menu);
		assertEquals(solver.getString(R.string.mute), menu.findItem(solver.MENU_MUTE_ID).getTitle().toString());
		shadowOf(solver).clickMenuItem(solver.MENU_MUTE_ID);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		solver.onPrepareOptionsMenu(menu);
		assertEquals(solver.getString(R.string.unmute), menu.findItem(solver.MENU_MUTE_ID).getTitle().toString());
		shadowOf(solver).clickMenuItem(solver.MENU_MUTE_ID);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
