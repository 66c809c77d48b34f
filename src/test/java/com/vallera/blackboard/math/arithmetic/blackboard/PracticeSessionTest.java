package com.vallera.blackboard.math.arithmetic.blackboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

/** The practice session, started as the welcome screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class PracticeSessionTest {

	private ActivityController<BlackBoardMathActivity> start(String user) {
		Intent intent = new Intent().putExtra("currentUser", user);
		return Robolectric.buildActivity(BlackBoardMathActivity.class, intent).setup();
	}

	/** Taps the key with this code on the on-screen keypad. */
	static void tap(BlackBoardMathActivity a, int code) {
		CustomKeyboardView kv = (CustomKeyboardView) a.findViewById(R.id.keyboardView);
		for (Keyboard.Key k : kv.getKeyboard().getKeys()) {
			if (k.codes[0] == code) {
				float x = k.x + k.width / 2f + kv.getPaddingLeft(), y = k.y + k.height / 2f + kv.getPaddingTop();
				long t = SystemClock.uptimeMillis();
				kv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				kv.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
				return;
			}
		}
		throw new AssertionError("no key " + code);
	}

	/** Types the text (digits) and Enter on the keypad. */
	static void type(BlackBoardMathActivity a, String text) {
		for (char c : text.toCharArray()) {
			tap(a, c == '-' ? 69 : 7 + c - '0');
		}
		tap(a, 66);
	}

	static String banner(BlackBoardMathActivity a) {
		return ((TextView) a.findViewById(R.id.problemBannerText)).getText().toString();
	}

	@Test
	public void sessionOfRightAnswersEndsWithScoreAndFiles() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
				org.robolectric.RuntimeEnvironment.getApplication());
		prefs.edit().putInt("amyadditonNumOfProblems", 0).putInt("amyAdditionLHParameterSelection", 1)
				.putInt("amySessionNumber", 4).putInt("amymonthLastUsed", java.util.Calendar.getInstance().get(java.util.Calendar.MONTH)).commit();
		ActivityController<BlackBoardMathActivity> c = start("amy");
		BlackBoardMathActivity a = c.get();
		TextView tally = (TextView) a.findViewById(R.id.tallyCountText);
		for (int i = 1; i <= 5; i++) {
			assertEquals(i + " of 5", tally.getText().toString());
			String[] p = banner(a).split(" ");
			assertEquals("+", p[1]);
			assertEquals("=", p[3]);
			type(a, String.valueOf(Integer.parseInt(p[0]) + Integer.parseInt(p[2])));
		}
		assertTrue(a.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("score is "));
		c.pause().stop();
		int score = prefs.getInt("amylastScore", -1);
		assertTrue(score > 0);
		assertEquals(score, prefs.getInt("amyhighScore", -1));
		assertEquals(0, prefs.getInt("amyoperatorLastPracticed", -1));
		String month = new SimpleDateFormat("MMMyyyy", Locale.US).format(new Date());
		JSONObject deck = new JSONObject(read(new File(a.getFilesDir(), "amy/sessions/" + month + "/Session4.dat"))).getJSONObject("deck");
		assertEquals(5, deck.getInt("sSize"));
		JSONArray cards = deck.getJSONArray("cardList");
		assertEquals(5, cards.length());
		for (int i = 0; i < 5; i++) {
			assertEquals(4, cards.getJSONObject(i).getInt("an"));
			assertTrue(new File(cards.getJSONObject(i).getString("path1")).getName().matches("Session4N" + i + "[cp]\\.png"));
		}
		assertTrue(read(new File(a.getFilesDir(), "amy/achievements.dat")).contains("acheivments"));
	}

	static String read(File f) throws Exception {
		try (Scanner s = new Scanner(f, "UTF-8")) {
			return s.useDelimiter("\\Z").next();
		}
	}
}
