/*
 * Robolectric tests of CalendarViewActivity and DailyProgress, run over session files written by
 * the helpers here. session writes a JSON deck of the four CARDS into
 * files/<user>/sessions/<month><year> and sets the file's modification time to the same moment.
 * open starts the activity with the user, nick name and avatar extras, and cell, laidOut, text and
 * image read the month grid once it is measured. Tests write their files first, then open, click,
 * touch or fling, and check the grid cells, dialogs, stored preferences and the intent that starts
 * ProblemReviewActivity.
 */
package com.vallera.blackboard.math.arithmetic.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.blackboard.math.arithmetic.session.review.ProblemReviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/** The calendar of a user's practice, opened with the extras the welcome screen puts. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {
	/** Four addition cards: CORRECT (12 pts), WRONG, CORRECTED (12 pts), unanswered; day grade B, score 24, 3/10, 0m32s. */
	static final String CARDS = "{\"ps\":\"12 + 4 =\",\"pa\":\"16\",\"time\":5,\"pC\":1,\"an\":4,\"op\":0},"
			+ "{\"ps\":\"7 + 8 =\",\"pa\":\"14\",\"time\":9,\"pC\":2,\"an\":2,\"op\":0},"
			+ "{\"ps\":\"30 + 25 =\",\"pa\":\"55\",\"time\":15,\"pC\":2,\"an\":3,\"op\":0},"
			+ "{\"ps\":\"9 + 1 =\",\"pa\":\"\",\"time\":3,\"pC\":0,\"an\":0,\"op\":0}";

	/**
	 * The activity under test; each call to open replaces it.
	 */
	CalendarViewActivity screen;

	/** Writes Session<n>.dat of the current month, modified at noon of the given day, for operator op. */
	static File session(String user, int day, int n, int op) throws Exception {
		Calendar c = Calendar.getInstance();
		// Only the day and the hour change; month, year, minutes and seconds keep today's values,
		// so the file lands in the current month.
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, 12);
		return session(user, c, n, op);
	}

	/** Writes Session<n>.dat of the month of c, modified at c. */
	static File session(String user, Calendar c, int n, int op) throws Exception {
		int day = c.get(Calendar.DAY_OF_MONTH);
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), user + "/sessions/"
				+ new SimpleDateFormat("MMMyyyy", Locale.US).format(c.getTime()));
		dir.mkdirs();
		File f = new File(dir, "Session" + n + ".dat");
		FileWriter w = new FileWriter(f);
		// The stored time is hour 3 and a minute made of 1 followed by n, so session 2 shows as
		// 3:12; an sSize of 10 with three answered cards gives the 3/10 that the day list shows.
		w.write("{\"deck\":{\"tOs\":{\"y\":" + c.get(Calendar.YEAR) + ",\"M\":" + c.get(Calendar.MONTH) + ",\"d\":" + day
				+ ",\"h\":3,\"m\":1" + n + ",\"s\":0},\"sSize\":10,\"op\":" + op + ",\"cardList\":[" + CARDS + "]}}");
		w.close();
		// The modification time matches the date written inside the file, and tests read it back
		// with lastModified to build the labels they expect.
		f.setLastModified(c.getTimeInMillis());
		return f;
	}

	void open(String user) {
		Intent i = new Intent().putExtra("currentUser", user).putExtra("nick_name", "Kiddo").putExtra("avatar", "img/silly_cow.png");
		screen = Robolectric.buildActivity(CalendarViewActivity.class, i).setup().get();
	}

	/** The grid cell of a day of the shown month, laid out as on screen. */
	View cell(int day) {
		// Runs posted work so the grid reflects the latest month and filter before a cell is read.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) laidOut(screen.findViewById(R.id.calendar));
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// The grid starts on Sunday, led by days of the previous month; DAY_OF_WEEK runs from 1
		// (Sunday) to 7, so day 1 sits at index dow-1 and day d at dow-2+d, and if the 1st is a
		// Wednesday (4), day 10 is child 12.
		return grid.getChildAt(first.get(Calendar.DAY_OF_WEEK) - 2 + day);
	}

	static View laidOut(View v) {
		// An exact 480 by 3000 measure and layout makes the grid or list create child views, which
		// it does only for rows that fit; 3000 leaves room for every row.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 3000);
		return v;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int image(View v, int id) {
		ImageView iv = (ImageView) v.findViewById(id);
		// 0 when no image is set, as for the grade when the score is shown instead.
		return iv.getDrawable() == null ? 0 : shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	static void touch(View v) {
		// Only a down event is sent; the tests below expect the buttons to act on it alone.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	public static void fling(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// A horizontal swipe at y 100 over 20 ms with a move at the midpoint; idling the looper
		// then lets the month change or list update take effect.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	String month(int add) {
		Calendar c = Calendar.getInstance();
		// Starting from day 1 gives the expected header for the month add months away from the
		// current one; month(-1), for example, is the previous month's full name and year.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, add);
		return new SimpleDateFormat("MMMM yyyy", Locale.US).format(c.getTime());
	}

	@Test
	public void calendarShowsPractisedDays() throws Exception {
		session("kid", 10, 1, 0);
		open("kid");

		// The action bar title is the nick_name extra.
		assertEquals("Kiddo", screen.getSupportActionBar().getTitle().toString());
		GridView header = (GridView) screen.findViewById(R.id.calendarheader);
		assertEquals(7, header.getAdapter().getCount());
		assertEquals("Sun", header.getAdapter().getItem(0));
		assertEquals(month(0), ((TextView) screen.findViewById(R.id.currentMonth)).getText().toString());

		View day = cell(10);
		assertEquals("10", text(day, R.id.date_text));
		assertTrue(day.findViewById(R.id.calendar_day_gridcell).isEnabled());
		// One addition session of CARDS gives a grade B image, addition on the first of the three
		// operator lines, and a hidden score.
		assertEquals(R.drawable.problem_answer_grade_b, image(day, R.id.calendar_day_grade));
		assertEquals("+\n \n \n", text(day, R.id.practiced_operator_text));
		assertEquals(View.INVISIBLE, day.findViewById(R.id.score_text).getVisibility());
		// Day 11 has no session, so its cell is disabled.
		assertFalse(cell(11).findViewById(R.id.calendar_day_gridcell).isEnabled());
	}

	@Test
	public void lastPracticeOpensNewestSession() throws Exception {
		// A user with no session files gets a disabled No Recent Practice label.
		open("nobody");
		TextView none = (TextView) screen.findViewById(R.id.selectedDayMonthYear);
		assertEquals("No Recent Practice", none.getText().toString());
		assertFalse(none.isEnabled());

		session("kid", 3, 1, 0);
		File newest = session("kid", 4, 2, 1);
		open("kid");
		TextView last = (TextView) screen.findViewById(R.id.selectedDayMonthYear);
		String day = new SimpleDateFormat("MMM dd", Locale.US).format(newest.lastModified());
		// Session 2, written on day 4, is the newest, and its stored time 3:12 follows the date.
		assertTrue(last.getText().toString(), last.getText().toString().startsWith("Last Practice: " + day + " 3:12 "));

		last.performClick();
		Intent review = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProblemReviewActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(newest.getPath(), review.getStringExtra("SessionSelection"));
		assertEquals("kid", review.getStringExtra("currentUser"));
		// The review's fling reads the day list: it is handed on with the one session.
		assertEquals(Arrays.asList(newest.getPath()), review.getStringArrayListExtra("DailyList"));
	}

	@Test
	public void monthButtonsFlingAndJumpList() throws Exception {
		session("kid", 10, 1, 0);
		open("kid");
		TextView header = (TextView) screen.findViewById(R.id.currentMonth);

		screen.findViewById(R.id.nextMonth).performClick();
		assertEquals(month(1), header.getText().toString());
		screen.findViewById(R.id.prevMonth).performClick();
		screen.findViewById(R.id.prevMonth).performClick();
		assertEquals(month(-1), header.getText().toString());
		// A right-to-left fling moves forward one month, here from the previous month back to the
		// current one; a left-to-right fling moves back.
		fling(screen.findViewById(R.id.calendar), 400, 50);
		assertEquals(month(0), header.getText().toString());
		fling(screen.findViewById(R.id.calendar), 50, 400);
		assertEquals(month(-1), header.getText().toString());

		header.performClick();
		Dialog jump = ShadowDialog.getLatestDialog();
		assertEquals("Jump To:", text(jump.getWindow().getDecorView(), R.id.monthTextTitle));
		ListView months = (ListView) jump.findViewById(R.id.practiceMonthList);
		// Only the current month has sessions, so the jump list has one entry, and choosing it
		// returns to that month.
		assertEquals(1, months.getAdapter().getCount());
		shadowOf(months).performItemClick(0);
		assertEquals(month(0), header.getText().toString());
		assertEquals("10", text(cell(10), R.id.date_text));
	}

	@Test
	public void monthStepFromDay31KeepsEachMonth() throws Exception {
		open("kid");
		Field f = CalendarViewActivity.class.getDeclaredField("_calendar");
		f.setAccessible(true);
		((Calendar) f.get(screen)).set(Calendar.DAY_OF_MONTH, 31);
		for (int i = 1; i <= 12; i++) {
			screen.findViewById(R.id.nextMonth).performClick();
			assertEquals(month(i), ((TextView) screen.findViewById(R.id.currentMonth)).getText().toString());
		}
	}

	@Test
	public void leadingDaysShowTheMonthBeforeWithItsSessions() throws Exception {
		// Sessions in four months, with the last day of December and the leap day of February as
		// the final days before January 2026 and March 2024.
		session("kid", new GregorianCalendar(2025, Calendar.DECEMBER, 31, 12, 0), 1, 0);
		session("kid", new GregorianCalendar(2026, Calendar.JANUARY, 10, 12, 0), 2, 0);
		session("kid", new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 12, 0), 3, 1);
		session("kid", new GregorianCalendar(2024, Calendar.MARCH, 10, 12, 0), 4, 0);
		open("kid");
		// the jump list, newest first: January 2026, December 2025, March 2024, February 2024
		int[][] shown = { { 0, 3, 31 }, { 2, 4, 29 } };
		for (int[] month : shown) {
			screen.findViewById(R.id.currentMonth).performClick();
			shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.practiceMonthList)).performItemClick(month[0]);
			shadowOf(Looper.getMainLooper()).idle();
			View lastDayBefore = ((GridView) laidOut(screen.findViewById(R.id.calendar))).getChildAt(month[1]);
			assertEquals(String.valueOf(month[2]), text(lastDayBefore, R.id.date_text));
			// The leading cell is enabled because the earlier month's session on that day counts.
			assertTrue(lastDayBefore.findViewById(R.id.calendar_day_gridcell).isEnabled());
		}
	}

	@Test
	public void unreadableSessionKeepsTheFilterOnTheRightFile() throws Exception {
		File unreadable = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Session1.dat");
		// A file holding only { cannot be parsed as a session.
		new FileWriter(unreadable).append("{").close();
		File addition = session("kid", 10, 2, 0);
		File subtraction = session("kid", 10, 3, 1);
		DailyProgress day = new DailyProgress();
		for (File f : new File[] { unreadable, addition, subtraction })
			day.add(f);
		// Filtering on operator 1 returns only the subtraction file and a null filter returns both
		// readable files; the unparseable file is left out of both results and does not shift the
		// match onto another file.
		assertEquals(Arrays.asList(subtraction), day.getFilesForDay(new ArrayList<Integer>(Arrays.asList(1))));
		assertEquals(Arrays.asList(addition, subtraction), day.getFilesForDay(null));
	}

	@Test
	public void operatorFilterShowsOnlyItsSessions() throws Exception {
		session("kid", 5, 1, 0);
		session("kid", 6, 2, 1);
		open("kid");
		assertTrue(cell(5).findViewById(R.id.calendar_day_gridcell).isEnabled());

		// Touching Subtraction filters the grid to operator 1 and stores the choice for user kid,
		// with the subtraction flag at 1 and show-all at 0.
		touch(screen.findViewById(R.id.CalendarSubtractionBtn));
		assertFalse(cell(5).findViewById(R.id.calendar_day_gridcell).isEnabled());
		assertTrue(cell(6).findViewById(R.id.calendar_day_gridcell).isEnabled());
		// Subtraction is marked on the second of the three operator lines.
		assertEquals(" \n-\n \n", text(cell(6), R.id.practiced_operator_text));
		android.content.SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(screen);
		assertEquals(1, p.getInt("kidreviewerShowSubtractionBtn", 0));
		assertEquals(0, p.getInt("kidreviewShowAllBtn", 1));

		// All activities brings day 5 back and clears the subtraction flag.
		touch(screen.findViewById(R.id.CalendarAllActivitesBtn));
		assertTrue(cell(5).findViewById(R.id.calendar_day_gridcell).isEnabled());
		assertEquals(0, p.getInt("kidreviewerShowSubtractionBtn", 1));
	}

	@Test
	public void displayOptionsShowScoreInsteadOfGrade() throws Exception {
		session("kid", 10, 1, 0);
		open("kid");
		shadowOf(screen).clickMenuItem(R.id.calendarConfigBtn);
		Dialog options = ShadowDialog.getLatestDialog();
		assertEquals("Calendar Options", shadowOf(options).getTitle().toString());
		// The demo keeps the number of problems and the time off.
		assertFalse(options.findViewById(R.id.showNumberOfProblems).isEnabled());
		assertFalse(options.findViewById(R.id.showTime).isEnabled());

		// Choosing Score unpresses Grade and shows the score sample in the dialog; Done then saves
		// score on and grade off.
		touch(options.findViewById(R.id.showScore));
		assertFalse(options.findViewById(R.id.showGrade).isPressed());
		assertEquals(View.VISIBLE, options.findViewById(R.id.score_text).getVisibility());
		options.findViewById(R.id.ConfigCalendarDone).performClick();

		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(screen).getInt("kidreviewerEnableScoreBtn", 0));
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(screen).getInt("kidreviewerEnableSmileyBtn", 1));
		View day = cell(10);
		// The day shows the CARDS score of 24 with a trailing space, and no grade image.
		assertEquals("24 ", text(day, R.id.score_text));
		assertEquals(0, image(day, R.id.calendar_day_grade));
	}

	@Test
	public void dayListOpensChosenSession() throws Exception {
		File one = session("kid", 10, 1, 0);
		File two = session("kid", 10, 2, 1);
		open("kid");
		// A day with two sessions opens a list dialog titled with the full month name and the day.
		cell(10).findViewById(R.id.calendar_day_gridcell).performClick();
		Dialog list = ShadowDialog.getLatestDialog();
		assertEquals(new SimpleDateFormat("MMMM", Locale.US).format(one.lastModified()) + " 10",
				text(list.getWindow().getDecorView(), R.id.whenTextTitle));
		ListView rows = (ListView) laidOut(list.findViewById(R.id.practiceList));
		// Row 1 is session 2 with operator 1: 32 seconds of card time, Subtraction, three of ten
		// answered, and a score of 24.
		View row = rows.getChildAt(1);
		assertTrue(text(row, R.id.whenText).startsWith("3:12 "));
		assertEquals("0m32s", text(row, R.id.timeText));
		assertEquals("Subtraction", text(row, R.id.practicedText));
		assertEquals("3/10", text(row, R.id.doneText));
		assertEquals("24", text(row, R.id.scoreText));

		// Clicking the row starts the review with that file, its index within the day and the
		// paths of all the day's sessions, and closes the list.
		rows.performItemClick(row, 1, 1);
		Intent review = shadowOf(screen).getNextStartedActivity();
		assertEquals(two.getPath(), review.getStringExtra("SessionSelection"));
		assertEquals(1, review.getIntExtra("SessionIndex", -1));
		assertEquals(Arrays.asList(one.getPath(), two.getPath()), review.getStringArrayListExtra("DailyList"));
		assertFalse(list.isShowing());
	}

	@Test
	public void dayWithOneSessionOpensItsReview() throws Exception {
		File one = session("kid", 10, 1, 0);
		open("kid");
		// With a single session, clicking the day opens the review directly and still hands on a
		// one-item day list.
		cell(10).findViewById(R.id.calendar_day_gridcell).performClick();
		Intent review = shadowOf(screen).getNextStartedActivity();
		assertEquals(one.getPath(), review.getStringExtra("SessionSelection"));
		assertEquals(new ArrayList<String>(Arrays.asList(one.getPath())), review.getStringArrayListExtra("DailyList"));
	}

	@Test
	public void dayListFlingGoesToNextPractisedDay() throws Exception {
		session("kid", 10, 1, 0);
		session("kid", 10, 2, 0);
		session("kid", 12, 3, 0);
		session("kid", 12, 4, 0);
		open("kid");
		cell(10).findViewById(R.id.calendar_day_gridcell).performClick();
		Dialog list = ShadowDialog.getLatestDialog();
		// A right-to-left fling on the list moves to the next day with sessions, here skipping day
		// 11 to reach 12, and keeps the dialog open.
		fling(list.findViewById(R.id.practiceList), 400, 50);
		assertTrue(list.isShowing());
		assertTrue(text(list.getWindow().getDecorView(), R.id.whenTextTitle).endsWith(" 12"));
	}
}
