/*
 * Steps through the solver's worked example for 58 + 67 with the right and left step buttons,
 * checking the hint text and the enabled state of each button. Both ends are tested: a click past
 * the last step or before the first leaves the step index and hint unchanged. It also checks that
 * showing and hiding the board gallery keeps the right button disabled at the end.
 */
package com.vallera.blackboard.math.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Solver: step through the worked example. */
@RunWith(RobolectricTestRunner.class)
public class SolverStepsTest {

	@Test
	public void stepButtonsWalkTheStepsAndStopAtTheEnds() {
		// Settings are stored under keys that start with the user name "amy", so they must be
		// written before startSolver reads them; option 0 gives the addition example here.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("amyslvrLParam", "58").putString("amyslvrRParam", "67").putInt("amyslvrOpt", 0).commit();
		SolverActivity solver = SolverConfigureTest.startSolver("amy");
		TextView hint = (TextView) solver.findViewById(R.id.solutionTextHint);
		android.view.View left = solver.findViewById(R.id.solverStepLeftBtn);
		android.view.View right = solver.findViewById(R.id.solverStepRightBtn);

		// Step 1 works the ones column: 8 + 7 = 15, write 5 and carry 1.
		right.performClick();
		assertEquals("Add 8 to 7 and carry the 1.", hint.getText().toString());
		assertTrue(left.isEnabled() && right.isEnabled());
		right.performClick();
		// Step 2 works the tens column: 5 + 6 + 1 = 12, so the 1 is carried down and the answer is
		// 125; this is the last of steps 0 to 2.
		String last = "Add 5 to 6 + 1 from the previous carry.  Carry the 1.  Bring the carry down to the answer since the problem is finished.";
		assertEquals(last, hint.getText().toString());
		assertFalse(right.isEnabled());
		// A click on the disabled right button must do nothing, which the unchanged hint and step
		// index 2 confirm.
		right.performClick();
		assertEquals(last, hint.getText().toString());
		assertEquals(2, solver.mSolverView.mCurrentExampleStep);

		// closing the board gallery keeps the end state of the buttons
		solver.showGalleryView();
		assertFalse(right.isShown());
		// The right button is visible again after the gallery closes but stays disabled, because
		// the example is still on its last step.
		solver.hideGalleryView();
		assertTrue(right.isShown());
		assertFalse(right.isEnabled());

		// Two left clicks go from step 2 back to step 0, where the intro hint shows and the left
		// button turns off; a third click keeps the index at 0.
		left.performClick();
		left.performClick();
		assertEquals("The following solves the problem with the standard algorithm.", hint.getText().toString());
		assertFalse(left.isEnabled());
		left.performClick();
		assertEquals(0, solver.mSolverView.mCurrentExampleStep);
	}
}
