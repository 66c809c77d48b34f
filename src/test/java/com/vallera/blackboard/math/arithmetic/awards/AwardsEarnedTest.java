/*
 * Drives BlackBoardMathActivity by reading each problem from the banner, typing the sum or the sum
 * plus one, and pressing Done, then reads the user's achievements.dat under the files directory to
 * see which award ids were unlocked and in what order. Each test uses its own user name.
 */
package com.vallera.blackboard.math.arithmetic.awards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.blackboard.BlackBoardMathActivity;
import com.vallera.blackboard.math.arithmetic.main.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Awards earned while answering on the practice board, for a new user. */
@RunWith(RobolectricTestRunner.class)
public class AwardsEarnedTest {

	private static void answer(BlackBoardMathActivity a, boolean right) {
		// Banner words 0 and 2 are the operands, so 3 + 4 gives 7, or 8 for a wrong answer; the
		// helper always adds.
		String[] p = ((TextView) a.findViewById(R.id.problemBannerText)).getText().toString().split(" ");
		EditText box = (EditText) a.findViewById(R.id.AnswerEditText);
		box.setText(String.valueOf(Integer.parseInt(p[0]) + Integer.parseInt(p[2]) + (right ? 0 : 1)));
		// The Done editor action submits the answer.
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private static JSONObject saved(BlackBoardMathActivity a, String user) throws Exception {
		String json = new String(Files.readAllBytes(new File(a.getFilesDir(), user + "/achievements.dat").toPath()));
		// The awards sit under the acheivments object of the saved JSON.
		return new JSONObject(json).getJSONObject("acheivments");
	}

	private static JSONArray unlocked(BlackBoardMathActivity a, String user) throws Exception {
		return saved(a, user).getJSONArray("unlockedAwards");
	}

	@Test
	public void answeringUnlocksStreakSessionAndProficiencyAwards() throws Exception {
		BlackBoardMathActivity a = Robolectric.buildActivity(BlackBoardMathActivity.class,
				new Intent().putExtra("currentUser", "kid")).setup().get();
		for (int i = 0; i < 5; i++)
			answer(a, true);
		// Five right answers in a row unlock award 3 alone, and the new-awards flag is set for
		// kid.
		assertEquals("[3]", unlocked(a, "kid").toString());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("kidnewAwardsAvailable", false));
		for (int i = 0; i < 5; i++)
			answer(a, true);
		// SESSION_SIZE_10, FIVE_ and TEN_IN_A_ROW, PROFFICIENT_ADDITION (every answer came at once)
		assertEquals("[3,0,7,4]", unlocked(a, "kid").toString());
		// the day's ten answers are kept apart from the division total, also after a reload
		assertEquals(0, saved(a, "kid").getInt("dc"));
		// A fresh Achievements load of the same file gives the same 0.
		assertEquals(0, new Achievements(a, "kid").getJSONObject().getInt("dc"));
	}

	@Test
	public void tenInARowAtExpertUnlocksTheExpertAward() throws Exception {
		// The key is the user name max followed by additionDifficulty, and it is set before the
		// board is built.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("maxadditionDifficulty", 3).commit();
		BlackBoardMathActivity a = Robolectric.buildActivity(BlackBoardMathActivity.class,
				new Intent().putExtra("currentUser", "max")).setup().get();
		for (int i = 0; i < 10; i++)
			answer(a, true);
		// EXPERT_ADDITION joins SESSION_SIZE_10, the streaks and PROFFICIENT_ADDITION
		assertEquals("[3,0,7,4,13]", unlocked(a, "max").toString());
	}

	@Test
	public void aMissedCardRestartsTheStreak() throws Exception {
		BlackBoardMathActivity a = Robolectric.buildActivity(BlackBoardMathActivity.class,
				new Intent().putExtra("currentUser", "lou")).setup().get();
		for (int i = 0; i < 4; i++)
			answer(a, true);
		answer(a, false);
		answer(a, true);
		for (int i = 0; i < 4; i++)
			answer(a, true);
		// Four right, one missed, then five right: ten answers and still no award 3.
		assertFalse(unlocked(a, "lou").toString().contains("3"));
		answer(a, true);
		// The eleventh answer unlocks 3, after the 0 that the tenth answer gave.
		assertEquals("[0,3]", unlocked(a, "lou").toString());
	}
}
