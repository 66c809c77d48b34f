/*
 * Drives the session settings screen for user "ann" and checks its stored values in the default
 * SharedPreferences. Each key is the user id followed by a fixed name, for example "ann" plus
 * "operatorSelection". The tests cover the open tab and title, digit-count buttons and the rule
 * that a right operand may not have more digits than the left, difficulty presets, answer toggles,
 * problem counts, demo limits, starting practice, and the help dialog. Robolectric gives each test
 * a fresh application, so preferences written in one test are not seen by the next.
 */
package com.vallera.blackboard.math.arithmetic.operators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.blackboard.BlackBoardMathActivity;
import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.device.storage.util.DeviceStorageInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** The session settings screen, started as the welcome screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class SessionSettingsTest {

	/**
	 * The extras mirror those the welcome screen passes. setup() runs the activity through create,
	 * start and resume before it is returned.
	 */
	private ActivityController<OperatorSelectionActivity> start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperatorSelectionActivity.class)
				.putExtra("currentUser", "ann").putExtra("nick_name", "Ann").putExtra("avatar", "img/silly_cow.png");
		return Robolectric.buildActivity(OperatorSelectionActivity.class, intent).setup();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Sends a full press, down then up, without a click event, so each control must react to touch
	 * events.
	 */
	private static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * Every number selector contains the same Parameter button ids, so the lookup is scoped to one
	 * selector instead of the whole activity.
	 */
	private static View digit(OperatorSelectionActivity a, int selector, int button) {
		return a.findViewById(selector).findViewById(button);
	}

	@Test
	public void tabsActionBarAndLastTab() {
		// The last tab is stored before start, so the screen opens on tab 2 ("Multiplication").
		prefs().edit().putInt("annoperatorSelection", 2).commit();
		ActivityController<OperatorSelectionActivity> c = start();
		OperatorSelectionActivity a = c.get();
		TabHost tabs = (TabHost) a.findViewById(R.id.tabHost);
		assertEquals(2, tabs.getCurrentTab());
		assertEquals("Multiplication", tabs.getCurrentTabTag());
		String signs = "";
		// The tab tags are operator names, but each tab's indicator title shows the operator sign.
		for (String tag : new String[] { "Addition", "Subtraction", "Multiplication", "Division" }) {
			ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(tabs).getSpecByTag(tag));
			signs += ((TextView) spec.getIndicatorAsView().findViewById(R.id.title)).getText();
		}
		assertEquals("+-×÷", signs);
		assertEquals("Ann", a.getSupportActionBar().getTitle().toString());

		// The chosen tab only has to be stored by the time the activity pauses.
		tabs.setCurrentTab(3);
		c.pause();
		assertEquals(3, prefs().getInt("annoperatorSelection", -1));
	}

	@Test
	public void digitCountsAreStoredAndRightNeverOutgrowsLeft() {
		OperatorSelectionActivity a = start().get();
		// A button's number is the digit count stored: Parameter3 stores 3.
		touch(digit(a, R.id.additionLHNumber, R.id.Parameter3));
		assertEquals(3, prefs().getInt("annAdditionLHParameterSelection", 0));

		// Trace: the left side is set to 1, then the right side to 2. The right would outgrow the
		// left, so the left is raised to 2, both store 2, and a toast explains why.
		touch(digit(a, R.id.subtractionLHNumber, R.id.Parameter1));
		touch(digit(a, R.id.subtractionRHNumber, R.id.Parameter2));
		assertEquals(2, prefs().getInt("annSubtractionLHParameterSelection", 0));
		assertEquals(2, prefs().getInt("annSubtractionRHParameterSelection", 0));
		assertEquals("Positive Answers Only", ShadowToast.getTextOfLatestToast());
		// Lowering the left side back to 1 pulls the right side down to 1 as well.
		touch(digit(a, R.id.subtractionLHNumber, R.id.Parameter1));
		assertEquals(1, prefs().getInt("annSubtractionRHParameterSelection", 0));

		// Division follows the same rule: a left of 1 with a right of 2 stores a left of 2, and
		// the left Parameter2 button shows as pressed.
		touch(digit(a, R.id.divisionLHNumber, R.id.Parameter1));
		touch(digit(a, R.id.divisionRHNumber, R.id.Parameter2));
		assertEquals(2, prefs().getInt("annDivisionLHParameterSelection", 0));
		assertTrue(digit(a, R.id.divisionLHNumber, R.id.Parameter2).isPressed());
	}

	@Test
	public void presetsSetSizesAndStoredSizesSelectPreset() {
		// Stored subtraction sizes of 3 and 2 make the screen press the intermediate preset and
		// store a difficulty of 2. Division has no stored sizes and gets a difficulty of 1.
		prefs().edit().putInt("annSubtractionLHParameterSelection", 3).putInt("annSubtractionRHParameterSelection", 2).commit();
		OperatorSelectionActivity a = start().get();
		assertTrue(a.findViewById(R.id.intermediateDifficultySubtraction).isPressed());
		assertFalse(a.findViewById(R.id.noviceDifficultySubtraction).isPressed());
		assertEquals(2, prefs().getInt("annsubtractionDifficulty", 0));
		assertEquals(1, prefs().getInt("anndivisionDifficulty", 0));

		// The division intermediate preset writes a left of 3 and a right of 1, stores a
		// difficulty of 2, and updates the pressed buttons.
		touch(a.findViewById(R.id.intermediateDifficultyDivision));
		assertEquals(3, prefs().getInt("annDivisionLHParameterSelection", 0));
		assertEquals(1, prefs().getInt("annDivisionRHParameterSelection", 0));
		assertEquals(2, prefs().getInt("anndivisionDifficulty", 0));
		assertTrue(digit(a, R.id.divisionLHNumber, R.id.Parameter3).isPressed());
		assertFalse(a.findViewById(R.id.noviceDifficultyDivision).isPressed());
	}

	@Test
	public void answerTogglesAreStoredAndLiftTheClamp() {
		OperatorSelectionActivity a = start().get();
		View negatives = a.findViewById(R.id.SubtractionAllowNegativeAnswers);
		negatives.setEnabled(true); // full version; the demo disables it
		// Turning the toggle on stores true, and the toggle stays pressed as its on state.
		touch(negatives);
		assertTrue(prefs().getBoolean("annallowNegativeNumbers", false));
		assertTrue(negatives.isPressed());
		// With negatives allowed, a left of 1 and a right of 2 is accepted, and the left stays at
		// 1.
		touch(digit(a, R.id.subtractionLHNumber, R.id.Parameter1));
		touch(digit(a, R.id.subtractionRHNumber, R.id.Parameter2));
		assertEquals(1, prefs().getInt("annSubtractionLHParameterSelection", 0));
		// Turning the toggle off applies the digit rule again, raising the left side to 2.
		touch(negatives);
		assertFalse(prefs().getBoolean("annallowNegativeNumbers", true));
		assertEquals(2, prefs().getInt("annSubtractionLHParameterSelection", 0));

		View remainders = a.findViewById(R.id.DivisionAllowRemainderAnswers);
		remainders.setEnabled(true);
		touch(remainders);
		assertTrue(prefs().getBoolean("annallowQuotientRemaindersAnswers", false));
	}

	@Test
	public void numberOfProblemsIsStoredAsIndex() {
		// Problem counts are stored as spinner positions, not as values. Position 4 of the six
		// choices, which start at "5", shows "25".
		prefs().edit().putInt("anndivitionNumOfProblems", 4).commit();
		OperatorSelectionActivity a = start().get();
		EgSpinner division = (EgSpinner) a.findViewById(R.id.DivisionNumberOfProblems);
		assertEquals("25", division.getSelectedItem().toString());
		assertEquals(6, division.getCount());
		assertEquals("5", division.getItemAtPosition(0).toString());

		((EgSpinner) a.findViewById(R.id.AdditionNumberOfProblems)).setSelection(2);
		((EgSpinner) a.findViewById(R.id.MultiplicationNumberOfProblems)).setSelection(0);
		// Spinner selection callbacks arrive through the main looper, so it is run idle before the
		// stored positions are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, prefs().getInt("annadditonNumOfProblems", -1));
		assertEquals(0, prefs().getInt("annmultiplicationNumOfProblems", -1));
		// The division spinner was not touched, so its stored index of 4 stays as it was.
		assertEquals(4, prefs().getInt("anndivitionNumOfProblems", -1));
	}

	@Test
	public void demoLimitsStay() {
		// This test expects a demo build, where larger sizes, expert presets and the answer
		// toggles are disabled.
		assertTrue(DemoAppLibrary.IsDemo());
		OperatorSelectionActivity a = start().get();
		assertFalse(digit(a, R.id.additionLHNumber, R.id.Parameter4).isEnabled());
		assertTrue(digit(a, R.id.additionLHNumber, R.id.Parameter3).isEnabled());
		assertFalse(digit(a, R.id.subtractionRHNumber, R.id.Parameter3).isEnabled());
		assertFalse(digit(a, R.id.divisionLHNumber, R.id.Parameter4).isEnabled());
		// Disabled views ignore the touch, so the stored 2 is the value the screen wrote at start.
		touch(digit(a, R.id.additionLHNumber, R.id.Parameter4));
		assertEquals(2, prefs().getInt("annAdditionLHParameterSelection", 0));
		for (int id : new int[] { R.id.expertDifficultyAddition, R.id.expertDifficultySubtraction, R.id.expertDifficultyMultiplication,
				R.id.expertDifficultyDivision, R.id.SubtractionAllowNegativeAnswers, R.id.DivisionAllowRemainderAnswers })
			assertFalse(a.findViewById(id).isEnabled());
		// The disabled expert preset also ignores the touch, so the addition difficulty stays at
		// 1.
		touch(a.findViewById(R.id.expertDifficultyAddition));
		assertEquals(1, prefs().getInt("annadditionDifficulty", 0));

		EgSpinner spinner = (EgSpinner) a.findViewById(R.id.AdditionNumberOfProblems);
		// the storage screen's spinner, with its own values and cut-off, leaves this one as it was
		Robolectric.buildActivity(DeviceStorageInfoActivity.class, new Intent().putExtra("currentUser", "ann")).setup();
		// In the drop-down, row 2 ("15") is drawn opaque black and not clickable, while row 3
		// ("20") is half-transparent and clickable. A clickable row consumes its own taps, so it
		// cannot be picked from the list.
		TextView fifteen = (TextView) spinner.getAdapter().getDropDownView(2, null, spinner);
		TextView twenty = (TextView) spinner.getAdapter().getDropDownView(3, null, spinner);
		assertEquals(0xFF000000, fifteen.getCurrentTextColor());
		assertFalse(fifteen.isClickable());
		assertEquals(0x80000000, twenty.getCurrentTextColor());
		assertTrue(twenty.isClickable());
	}

	@Test
	public void practiceUsesTheChosenOperatorAndSizes() {
		ActivityController<OperatorSelectionActivity> c = start();
		OperatorSelectionActivity a = c.get();
		((TabHost) a.findViewById(R.id.tabHost)).setCurrentTab(2);
		touch(digit(a, R.id.multiplicationLHNumber, R.id.Parameter1));
		// The practice button starts the board activity and passes the user id on.
		a.findViewById(R.id.practiceButtonMultiplication).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BlackBoardMathActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("ann", next.getStringExtra("currentUser"));
		// The settings screen is paused, as it would be when the board opens, before a board is
		// built from the captured intent.
		c.pause();

		BlackBoardMathActivity board = Robolectric.buildActivity(BlackBoardMathActivity.class, next).setup().get();
		// The banner reads as "left sign right", so splitting on spaces gives the operands at
		// positions 0 and 2. Each operand has one digit after the left side was set to 1.
		String[] problem = ((TextView) board.findViewById(R.id.problemBannerText)).getText().toString().split(" ");
		assertEquals("×", problem[1]);
		assertEquals(1, problem[0].length());
		assertEquals(1, problem[2].length());
	}

	@Test
	public void helpMenuShowsSelectPageHelp() {
		OperatorSelectionActivity a = start().get();
		shadowOf(a).clickMenuItem(R.id.selectHelp);
		Dialog help = ShadowDialog.getLatestDialog();
		assertNotNull(help);
		assertTrue(help.isShowing());
		// The help dialog's content is a container whose first child holds the help text, and that
		// text must open with "Session Settings".
		ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().startsWith("Session Settings"));
	}
}
