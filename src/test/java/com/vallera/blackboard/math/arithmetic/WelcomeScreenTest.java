/*
 * Starts the welcome screen for user ann with nick name Annie and an avatar, the extras
 * TitleScreen sends, while a new paused executor that is never drained holds back all AsyncTask
 * work, so the feed never arrives. Cases then check the action bar title, score texts, buttons,
 * menu items and dialogs, and use reflection to unlock an award, call the award check and reset
 * the static first-run flag. Preferences keyed with the user name prefix ann set up or record each
 * case's state.
 */
package com.vallera.blackboard.math.arithmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallera.blackboard.contexts.EgTypefaceSpan;
import com.vallera.blackboard.contexts.EgWelcomeActivity;
import com.vallera.blackboard.math.arithmetic.awards.Achievements;
import com.vallera.blackboard.math.arithmetic.blackboard.BlackBoardMathActivity;
import com.vallera.blackboard.math.arithmetic.calendar.CalendarViewActivity;
import com.vallera.blackboard.math.arithmetic.demo.R;
import com.vallera.blackboard.math.arithmetic.dialogs.AwardNotificationPopup;
import com.vallera.blackboard.math.arithmetic.dialogs.HelpDialog;
import com.vallera.blackboard.math.arithmetic.dialogs.HyperTextMessageDialog;
import com.vallera.blackboard.math.arithmetic.operators.OperatorSelectionActivity;
import com.vallera.blackboard.math.solver.SolverActivity;
import com.vallera.device.storage.util.DeviceStorageInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The welcome screen, started as TitleScreen starts it; the feed fetch is held back. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void holdFeedFetch() {
		// This executor is never run, so the feed fetch stays queued and the feed button stays
		// disabled.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
	}

	private ActivityController<BlackBoardMathMathematicsActivity> start() {
		Intent i = new Intent(app, BlackBoardMathMathematicsActivity.class).putExtra("currentUser", "ann")
				.putExtra("nick_name", "Annie").putExtra("avatar", "img/silly_cow.png");
		// setup runs create, start, postCreate and resume and makes the window visible; window
		// focus is not given.
		return Robolectric.buildActivity(BlackBoardMathMathematicsActivity.class, i).setup();
	}

	private String text(BlackBoardMathMathematicsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsNickNameInAppFontScoresAndUpgradeLink() {
		// Keys are the user name followed by the setting; operator 2 appears as Multiplication in
		// the report below.
		prefs.edit().putInt("annhighScore", 90).putInt("annlastScore", 70).putInt("annoperatorLastPracticed", 2).commit();
		BlackBoardMathMathematicsActivity a = start().get();

		Spanned title = (Spanned) a.getSupportActionBar().getTitle();
		assertEquals("Annie", title.toString());
		TextPaint paint = new TextPaint();
		// The span range 0 to 5 covers all of Annie; applying the span to a paint shows that it
		// sets a non-default typeface.
		title.getSpans(0, 5, EgTypefaceSpan.class)[0].updateDrawState(paint);
		assertTrue(paint.getTypeface() != null && paint.getTypeface() != Typeface.DEFAULT);
		assertEquals("Welcome back!", text(a, R.id.currentProgress));
		assertEquals("Last Score: 70 (Multiplication) \t High Score: 90", text(a, R.id.progressReport));
		Spanned link = (Spanned) ((TextView) a.findViewById(R.id.updateNowLink)).getText();
		assertEquals(1, link.getSpans(0, link.length(), URLSpan.class).length);

		// The home (up) item finishes the screen.
		shadowOf(a).clickMenuItem(android.R.id.home);
		assertTrue(a.isFinishing());
	}

	@Test
	public void buttonsStartTheirScreensWithTheUser() {
		BlackBoardMathMathematicsActivity a = start().get();
		int[] buttons = {R.id.startBlackBoard, R.id.startSession, R.id.reviewWork, R.id.solverButton};
		Class<?>[] screens = {BlackBoardMathActivity.class, OperatorSelectionActivity.class,
				CalendarViewActivity.class, SolverActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals("ann", started.getStringExtra("currentUser"));
			// Index 0 is the blackboard, which is checked only for currentUser.
			if (i > 0)
				assertEquals("Annie", started.getStringExtra("nick_name"));
		}
	}

	@Test
	public void whatsNewNoteShowsOnceThenFromTheNotificationDialog() {
		BlackBoardMathMathematicsActivity a = start().get();
		Dialog note = ShadowDialog.getLatestDialog();
		assertTrue(note instanceof HyperTextMessageDialog);
		assertEquals("What's New", shadowOf(note).getTitle().toString());
		// Showing the note stores 1 under the release-note key, and the next start then shows no
		// note.
		assertEquals(1, prefs.getInt(a.getString(R.string.relNotePreference), 0));
		note.dismiss();

		// Second start with the same preferences: the latest dialog is still the one dismissed
		// above.
		a = start().get();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		shadowOf(a).clickMenuItem(R.id.egNote);
		ShadowDialog.getLatestDialog().findViewById(R.id.viewWelcomeNoteBtn).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof HyperTextMessageDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void egLogoOpensNotificationDialogWithNothingToShow() {
		BlackBoardMathMathematicsActivity a = start().get();
		// Closes the What's New note, so the latest dialog after the touch is the options dialog.
		ShadowDialog.getLatestDialog().dismiss();
		long now = SystemClock.uptimeMillis();
		// An ACTION_DOWN alone on the logo opens the dialog.
		a.findViewById(R.id.EgLogo).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));

		Dialog options = ShadowDialog.getLatestDialog();
		assertTrue(options.isShowing());
		// The feed and teacher-message buttons are disabled because the feed is held back and no
		// messages exist, while the welcome note button stays enabled.
		assertFalse(options.findViewById(R.id.viewNotificationsBtn).isEnabled());
		assertFalse(options.findViewById(R.id.viewTeacherMesgsBtn).isEnabled());
		assertTrue(options.findViewById(R.id.viewWelcomeNoteBtn).isEnabled());
		options.findViewById(R.id.cancelBtn).performClick();
		assertFalse(options.isShowing());
	}

	@Test
	public void trophyIsLockedInDemoAndAnimatesNewAwardsBehindTheCheck() throws Exception {
		// The per-user directory is created so the achievements can be saved into it.
		new File(app.getFilesDir(), "ann").mkdirs();
		Achievements earned = new Achievements(app, "ann");
		// unlockAward is private; reflection unlocks award 0 and saveProgress writes it, so the
		// screen finds a new award.
		Method unlock = Achievements.class.getDeclaredMethod("unlockAward", Context.class, int.class);
		unlock.setAccessible(true);
		unlock.invoke(earned, app, 0);
		earned.saveProgress(app);

		ActivityController<BlackBoardMathMathematicsActivity> c = start();
		BlackBoardMathMathematicsActivity a = c.get();
		// Focus is given by hand, since setup does not deliver it.
		c.windowFocusChanged(true);
		ImageButton trophy = (ImageButton) a.findViewById(R.id.trophyButton);
		// The demo build shows the locked trophy and answers a tap with a toast instead of opening
		// the awards.
		assertEquals(R.drawable.locked_award, shadowOf(trophy.getDrawable()).getCreatedFromResId());
		trophy.performClick();
		assertEquals("Available in the full version only.", ShadowToast.getTextOfLatestToast());

		// Behind the demo check: the new award animates the trophy and pops up once.
		Method check = EgWelcomeActivity.class.getDeclaredMethod("checkAwardData");
		check.setAccessible(true);
		check.invoke(a);
		assertTrue(((AnimationDrawable) trophy.getDrawable()).isRunning());
		ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
		assertTrue(shadowApp.getLatestPopupWindow() instanceof AwardNotificationPopup);
		// The default here is true, so the assert fails if the flag was never written as false.
		assertFalse(prefs.getBoolean("annnewAwardsAvailable", true));
		shadowApp.getLatestPopupWindow().dismiss();
		// A second check finds nothing new, so the dismissed popup stays the latest and is not
		// shown.
		check.invoke(a);
		assertFalse(shadowApp.getLatestPopupWindow().isShowing());
	}

	@Test
	public void oldScreenshotsArePurgedAndTutorHintsResetOnFirstRun() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// initOnce is static, so it keeps its value across activities in one run; setting it to 0
		// makes this start the first run again.
		Field once = BlackBoardMathMathematicsActivity.class.getDeclaredField("initOnce");
		once.setAccessible(true);
		once.setInt(null, 0);
		prefs.edit().putInt("whenToCleanupScreenshots", 1).commit();
		File user = new File(app.getExternalFilesDir(null), "ann");
		File old = new File(user, "Mar2015/shot1.png");
		File drawing = new File(user, "Mar2015/freeDrawCache.png");
		// The current month's folder, named in the same English MMMyyyy form as the old folder, so
		// it must survive the purge.
		File recent = new File(user, new SimpleDateFormat("MMMyyyy", Locale.ENGLISH).format(new Date()) + "/shot2.png");
		for (File f : new File[] {old, drawing, recent}) {
			f.getParentFile().mkdirs();
			f.createNewFile();
		}

		start();
		// The old month's shot is deleted, while freeDrawCache.png in the same folder and the
		// current month's shot are kept.
		assertFalse(old.exists());
		assertTrue(drawing.exists());
		assertTrue(recent.exists());
		assertTrue(prefs.getBoolean("annwarnUserOfFirstWrongAnswer", false));
		assertTrue(prefs.getBoolean("anntellUserToProvideCorrectAnswer", false));
		// 86400000 ms is one day; the reminder day is stored 14 days after the first-run time.
		long days = (prefs.getLong("annlastDayToRimindUser", 0) - prefs.getLong("annfirstTimeThisAppWasExecuted", 0)) / 86400000L;
		assertEquals(14, days);
	}

	@Test
	public void menuOpensStorageHelpAndMarket() {
		BlackBoardMathMathematicsActivity a = start().get();
		shadowOf(a).clickMenuItem(R.id.saveSettings);
		Intent storage = shadowOf(a).getNextStartedActivity();
		assertEquals(DeviceStorageInfoActivity.class.getName(), storage.getComponent().getClassName());
		assertEquals("ann", storage.getStringExtra("currentUser"));

		shadowOf(a).clickMenuItem(R.id.appHelp);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help instanceof HelpDialog && help.isShowing());

		shadowOf(a).clickMenuItem(R.id.reviewApp);
		// The market link carries the demo package id.
		assertEquals("market://details?id=com.vallera.blackboard.math.arithmetic.demo",
				shadowOf(a).getNextStartedActivity().getDataString());
	}
}
