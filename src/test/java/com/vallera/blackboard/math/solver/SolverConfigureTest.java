/*
 * Tests the solver's configuration dialog. startSolver() launches the activity for a user id and
 * is shared with the other solver tests, and fill() types a problem into the dialog and presses
 * OK. A valid problem is saved under preference keys prefixed by the user id, and it is shown from
 * step zero with only the forward button enabled. Blank, non-digit or negative numbers keep the
 * dialog open with an error and save nothing.
 */
package com.vallera.blackboard.math.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Solver: configure a problem. */
@RunWith(RobolectricTestRunner.class)
public class SolverConfigureTest {

	/**
	 * Only currentUser decides whose saved problem and boards are used. The nick name and avatar
	 * fill the user header.
	 */
	static SolverActivity startSolver(String user) {
		Intent intent = new Intent().putExtra("currentUser", user).putExtra("nick_name", "Amy")
				.putExtra("avatar", "img/silly_cow.png");
		return Robolectric.buildActivity(SolverActivity.class, intent).setup().get();
	}

	/**
	 * The spinner position selects the operator: 0 to 3 give +, -, × and ÷, as the board test
	 * shows. The dialog is returned so callers can check whether it closed and which field holds
	 * an error.
	 */
	private static Dialog fill(SolverActivity solver, String left, int op, String right) {
		solver.showSolverConfig();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.solverConfigLeft)).setText(left);
		((Spinner) dialog.findViewById(R.id.solverConfigOperator)).setSelection(op);
		((EditText) dialog.findViewById(R.id.solverConfigRight)).setText(right);
		dialog.findViewById(R.id.solverConfigOK).performClick();
		return dialog;
	}

	@Test
	public void configuredProblemIsSavedPerUserAndShownFromStepZero() {
		SolverActivity solver = startSolver("amy");
		View config = solver.findViewById(R.id.solverConfigBtn);
		TextView hint = (TextView) solver.findViewById(R.id.solutionTextHint);
		// a user with no saved problem still reaches the configuration; the demo answers with a toast
		assertTrue(config.isShown() && config.isEnabled());
		assertFalse(hint.isShown());
		// The button itself answers with the not-available toast, so the rest of the test opens
		// the dialog through showSolverConfig() directly.
		config.performClick();
		assertEquals(solver.getString(R.string.not_available), ShadowToast.getTextOfLatestToast());

		// behind the demo check: the dialog the button opens
		Dialog dialog = fill(solver, " 58 ", 0, "67");
		// The dialog closes on valid input, and " 58 " is saved trimmed to "58".
		assertFalse(dialog.isShowing());
		// The saved keys are the user id followed by slvrLParam, slvrRParam and slvrOpt.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(solver);
		assertEquals("58", prefs.getString("amyslvrLParam", null));
		assertEquals("67", prefs.getString("amyslvrRParam", null));
		assertEquals(0, prefs.getInt("amyslvrOpt", -1));
		assertEquals("The following solves the problem with the standard algorithm.", hint.getText().toString());
		assertTrue(hint.isShown() && solver.findViewById(R.id.solverStepRightBtn).isEnabled());
		// At step zero there is nothing to go back to, so only the forward button is enabled.
		assertFalse(solver.findViewById(R.id.solverStepLeftBtn).isEnabled());

		// the dialog opens prefilled with the saved problem
		solver.showSolverConfig();
		Dialog again = ShadowDialog.getLatestDialog();
		assertEquals("58", ((EditText) again.findViewById(R.id.solverConfigLeft)).getText().toString());
		assertEquals("67", ((EditText) again.findViewById(R.id.solverConfigRight)).getText().toString());
		// Dismissing without OK leaves the saved problem unchanged.
		again.dismiss();
		fill(solver, "156", 3, "12");
		assertEquals(3, prefs.getInt("amyslvrOpt", -1));

		// a new start shows the user's own problem; another user has none
		assertEquals("12 goes 1 times into 15.", startStepOne("amy"));
		// Another user has no saved problem, so the hint stays hidden and startStepOne returns
		// null.
		assertNull(startStepOne("bob"));
	}

	/**
	 * Starts a fresh activity for the user and returns null if no problem is shown. Otherwise it
	 * steps forward once and returns the hint, for example "12 goes 1 times into 15." for 156 ÷
	 * 12.
	 */
	private static String startStepOne(String user) {
		SolverActivity solver = startSolver(user);
		if (!solver.findViewById(R.id.solutionTextHint).isShown())
			return null;
		solver.findViewById(R.id.solverStepRightBtn).performClick();
		return ((TextView) solver.findViewById(R.id.solutionTextHint)).getText().toString();
	}

	@Test
	public void blankOrNonDigitNumbersAreRefused() {
		SolverActivity solver = startSolver("amy");
		// A blank left number sets an error on that field and keeps the dialog open.
		Dialog dialog = fill(solver, "  ", 1, "7");
		EditText left = (EditText) dialog.findViewById(R.id.solverConfigLeft);
		assertNotNull(left.getError());
		assertTrue(dialog.isShowing());
		// The letter O in "3O2" is not a digit, so OK is refused again.
		left.setText("3O2");
		dialog.findViewById(R.id.solverConfigOK).performClick();
		assertTrue(dialog.isShowing());
		left.setText("302");
		((EditText) dialog.findViewById(R.id.solverConfigRight)).setText("-7");
		// A minus sign is not a digit either, so "-7" is refused on the right field.
		dialog.findViewById(R.id.solverConfigOK).performClick();
		assertNotNull(((EditText) dialog.findViewById(R.id.solverConfigRight)).getError());
		assertTrue(dialog.isShowing());
		// None of the refused attempts saved anything.
		assertNull(PreferenceManager.getDefaultSharedPreferences(solver).getString("amyslvrLParam", null));
	}
}
