/*
 * Robolectric tests of a practice session in BlackBoardMathActivity, together with the helpers
 * that the other practice tests import. start builds the activity with a currentUser extra. prefs
 * gives the default preferences, where every setting and result is stored under the user name
 * followed by the key. tap, type and banner drive the on-screen keypad and read the problem. Tests
 * seed preferences before start, answer through the keypad, then pause or stop so the activity
 * writes its JSON session file under files/<user>/sessions/<month><year>, which session and read
 * load back for checking.
 */
package com.vallera.blackboard.math.arithmetic.blackboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.app.Dialog;
import android.inputmethodservice.Keyboard;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

/** The practice session, started as the welcome screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class PracticeSessionTest {

	/**
	 * These are the default preferences of the test application, shared by every test in the
	 * package; because keys carry the user name, tests that use different users touch different
	 * keys.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * setup drives the activity through create, start and resume, so the board and keypad are
	 * ready when the controller is returned.
	 */
	static ActivityController<BlackBoardMathActivity> start(String user) {
		Intent intent = new Intent().putExtra("currentUser", user);
		return Robolectric.buildActivity(BlackBoardMathActivity.class, intent).setup();
	}

	/** Presses the key with this code on the on-screen keypad for holdMs (wall clock, as the keypad reads it). */
	static void tap(BlackBoardMathActivity a, int code, long holdMs) throws Exception {
		CustomKeyboardView kv = (CustomKeyboardView) a.findViewById(R.id.keyboardView);
		for (Keyboard.Key k : kv.getKeyboard().getKeys()) {
			if (k.codes[0] == code) {
				// Key coordinates are relative to the keyboard's content, so padding is added to
				// hit the key's centre: a key at x 0 of width 100 with left padding 10 is pressed
				// at 60.
				float x = k.x + k.width / 2f + kv.getPaddingLeft(), y = k.y + k.height / 2f + kv.getPaddingTop();
				long t = SystemClock.uptimeMillis();
				kv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				// A real sleep rather than looper time, because the keypad measures the hold on
				// the wall clock; the keypad test uses 600 ms for a hold and 0 for a tap.
				Thread.sleep(holdMs);
				kv.onTouchEvent(MotionEvent.obtain(t, t + holdMs + 20, MotionEvent.ACTION_UP, x, y, 0));
				return;
			}
		}
		// Fails the test when the current keyboard has no key whose first code matches.
		throw new AssertionError("no key " + code);
	}

	/** Deletes what the focused box holds, then types the text (digits) and Enter on the keypad. */
	static void type(BlackBoardMathActivity a, String text) throws Exception {
		// Presses Del (code 67) once for each character in the focused view, which must be a
		// TextView, so the box is empty before typing.
		for (int i = ((TextView) a.getWindow().getDecorView().findFocus()).getText().length(); i > 0; i--) {
			tap(a, 67, 0);
		}
		for (char c : text.toCharArray()) {
			// Digits map to Android key codes 7 to 16, so '3' becomes 10, and '-' maps to 69;
			// Enter (66) then submits the answer.
			tap(a, c == '-' ? 69 : 7 + c - '0', 0);
		}
		tap(a, 66, 0);
	}

	/**
	 * The banner text is separated by spaces, as in 12 + 4 =, so splitting it gives the operands
	 * at 0 and 2 and the operator at 1.
	 */
	static String banner(BlackBoardMathActivity a) {
		return ((TextView) a.findViewById(R.id.problemBannerText)).getText().toString();
	}

	@Test
	public void sessionOfRightAnswersEndsWithScoreAndFiles() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SharedPreferences prefs = prefs();
		// Seeds user amy: session number 4 names the file Session4.dat, and the last-used month is
		// set to the current one; with these values the session has 5 problems, as the tally
		// checks.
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
		// The fifth right answer ends the session: the activity finishes and a toast reports the
		// score.
		assertTrue(a.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("score is "));
		// Pausing and stopping let the activity save the scores, the operator practised (0 for
		// addition) and the session file before they are read.
		c.pause().stop();
		int score = prefs.getInt("amylastScore", -1);
		assertTrue(score > 0);
		assertEquals(score, prefs.getInt("amyhighScore", -1));
		assertEquals(0, prefs.getInt("amyoperatorLastPracticed", -1));
		JSONObject deck = session(a, "amy/sessions/%s/Session4.dat");
		assertEquals(5, deck.getInt("sSize"));
		JSONArray cards = deck.getJSONArray("cardList");
		assertEquals(5, cards.length());
		for (int i = 0; i < 5; i++) {
			assertEquals(4, cards.getJSONObject(i).getInt("an"));
			// Each card's first image is named Session4N followed by its index and then c or p, as
			// in Session4N0c.png.
			assertTrue(new File(cards.getJSONObject(i).getString("path1")).getName().matches("Session4N" + i + "[cp]\\.png"));
		}
		assertTrue(read(new File(a.getFilesDir(), "amy/achievements.dat")).contains("acheivments"));
	}

	static File file(BlackBoardMathActivity a, String path) {
		// %s becomes the current month as a three-letter US month name followed by a four-digit
		// year, which is the folder that holds the sessions.
		return new File(a.getFilesDir(), String.format(path, new SimpleDateFormat("MMMyyyy", Locale.US).format(new Date())));
	}

	static JSONObject session(BlackBoardMathActivity a, String path) throws Exception {
		// The cards and the session size sit inside the top-level deck object.
		return new JSONObject(read(file(a, path))).getJSONObject("deck");
	}

	static int icon(TextView box) {
		// Index 2 of getCompoundDrawables is the right-hand drawable, where the answer boxes show
		// their mark.
		return shadowOf(box.getCompoundDrawables()[2]).getCreatedFromResId();
	}

	static String hint() {
		// The hint is the text of the latest popup window, whose content view is cast to a
		// TextView.
		return ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getText().toString();
	}

	@Test
	public void wrongAnswersWarnThenAskForTheAnswer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<BlackBoardMathActivity> c = start("ben");
		BlackBoardMathActivity a = c.get();
		EditText box = (EditText) a.findViewById(R.id.AnswerEditText);
		TextView tally = (TextView) a.findViewById(R.id.tallyCountText);
		String[] p = banner(a).split(" ");
		int right = Integer.parseInt(p[0]) + Integer.parseInt(p[2]);

		// The first wrong answer stays in the box with an alert icon and the tryAgain hint, and
		// the one-time warning flag is cleared for user ben.
		type(a, String.valueOf(right + 1));
		assertEquals(String.valueOf(right + 1), box.getText().toString());
		assertEquals(R.drawable.ic_dialog_alert_small, icon(box));
		assertEquals(a.getString(R.string.tryAgain), hint());
		assertFalse(prefs().getBoolean("benwarnUserOfFirstWrongAnswer", true));

		type(a, String.valueOf(right + 2));
		assertEquals(R.drawable.red_x, icon(box));
		assertEquals(a.getString(R.string.typeAnswer), hint());
		assertFalse(prefs().getBoolean("bentellUserToProvideCorrectAnswer", true));
		final StringBuilder board = new StringBuilder();
		final RectF shown = new RectF();
		View v = a.findViewById(R.id.customDrawView);
		// Captures the text the board draws, which after two wrong answers is the right answer,
		// and a rectangle ending at the drawing point that is the text's width wide and its size
		// high, so the test can check it misses the keypad and fits in the view.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				board.append(text);
				shown.set(x - paint.measureText(text), y - paint.getTextSize(), x, y);
			}
		});
		assertEquals(String.valueOf(right), board.toString());
		View keypad = a.findViewById(R.id.keyboardView);
		assertTrue(keypad.isShown());
		assertFalse(RectF.intersects(shown, new RectF(keypad.getLeft(), keypad.getTop(), keypad.getRight(), keypad.getBottom())));
		assertTrue(shown.bottom <= v.getHeight());
		// Wrong answers leave the tally unchanged; only the right answer below moves it to 2 of
		// 10.
		assertEquals("1 of 10", tally.getText().toString());

		type(a, String.valueOf(right));
		assertEquals("2 of 10", tally.getText().toString());
		assertEquals("", box.getText().toString());
		c.pause();
		JSONObject card = session(a, "ben/sessions/%s/Session1.dat").getJSONArray("cardList").getJSONObject(0);
		// The card is saved with an 2 and two images, path1 ending in m and path2 ending in w.
		assertEquals(2, card.getInt("an"));
		assertTrue(card.getString("path1").endsWith("/Session1N0m.png"));
		assertTrue(card.getString("path2").endsWith("/Session1N0w.png"));
	}

	@Test
	public void remainderAnswersUseBothBoxes() throws Exception {
		// Operator 3 with remainders allowed gives division problems with a second box for the
		// remainder, as the ÷ check confirms.
		prefs().edit().putInt("catoperatorSelection", 3).putBoolean("catallowQuotientRemaindersAnswers", true).commit();
		BlackBoardMathActivity a = start("cat").get();
		EditText box = (EditText) a.findViewById(R.id.AnswerEditText);
		EditText rem = (EditText) a.findViewById(R.id.DivisionRemainderEditText);
		assertEquals(View.VISIBLE, rem.getVisibility());
		String[] p = banner(a).split(" ");
		assertEquals("\u00f7", p[1]);
		int l = Integer.parseInt(p[0]), r = Integer.parseInt(p[2]);
		// Cards without a remainder are answered until one has one.
		while (l % r == 0) {
			type(a, String.valueOf(l / r));
			p = banner(a).split(" ");
			l = Integer.parseInt(p[0]);
			r = Integer.parseInt(p[2]);
		}
		String tally = ((TextView) a.findViewById(R.id.tallyCountText)).getText().toString();

		// The quotient alone gets the green check, but the empty remainder box gets the alert
		// icon.
		type(a, String.valueOf(l / r));
		assertEquals(R.drawable.green_check, icon(box));
		assertEquals(R.drawable.ic_dialog_alert_small, icon(rem));
		long t = SystemClock.uptimeMillis();
		// The touch focuses the remainder box, so type clears and fills that box instead of the
		// answer box.
		rem.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		type(a, String.valueOf(l % r));
		// With both parts right the tally moves on, both boxes are emptied and focus goes back to
		// the answer box.
		assertFalse(tally.equals(((TextView) a.findViewById(R.id.tallyCountText)).getText().toString()));
		assertEquals("", box.getText().toString());
		assertEquals("", rem.getText().toString());
		assertTrue(box.hasFocus());
	}

	@Test
	public void pauseKeepsTheTimerAndEarlyQuitDeletesTheSession() throws Exception {
		ActivityController<BlackBoardMathActivity> c = start("dan");
		BlackBoardMathActivity a = c.get();
		String problem = banner(a);
		// 3 s running, 5 s paused and 2 s running again give a saved time of 5, so paused time is
		// not counted; the second pause writes the file that is read here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		c.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		c.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		c.pause();
		assertEquals(5, session(a, "dan/sessions/%s/Session1.dat").getJSONArray("cardList").getJSONObject(0).getInt("time"));
		c.resume();
		assertEquals(problem, banner(a));

		// Back asks whether to quit; Cancel dismisses the dialog and keeps the activity, and OK
		// finishes it.
		a.onBackPressed();
		Dialog quit = ShadowDialog.getLatestDialog();
		assertEquals("Quit Practice?", shadowOf(quit).getTitle().toString());
		quit.findViewById(R.id.deleteAllImagesCancelButton).performClick();
		assertFalse(quit.isShowing());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.deleteAllImagesOKButton).performClick();
		assertTrue(a.isFinishing());
		c.pause().stop().destroy();
		// Quitting early removes the session file once the activity is destroyed.
		assertFalse(file(a, "dan/sessions/%s/Session1.dat").exists());
	}

	static String read(File f) throws Exception {
		try (Scanner s = new Scanner(f, "UTF-8")) {
			// With \Z as the delimiter the whole file is one token; an empty file makes next()
			// throw NoSuchElementException.
			return s.useDelimiter("\\Z").next();
		}
	}
}
