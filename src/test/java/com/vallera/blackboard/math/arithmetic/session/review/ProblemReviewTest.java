/*
 * Writes two session files in the stored JSON form: a deck with tOs time fields, sSize, op and a
 * cardList of cards. It opens the review screen on the first file, with both files as the day
 * list. The test then checks the header date, total time and score, each row's text and grade
 * icon, flings that step between the day's sessions and stop at either end, and the screenshot
 * paths passed to the gallery when a row is clicked.
 */
package com.vallera.blackboard.math.arithmetic.session.review;

import static com.vallera.blackboard.math.arithmetic.calendar.CalendarViewTest.fling;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

/** Reviewing one session of a day, as the calendar's day list starts it. */
@RunWith(RobolectricTestRunner.class)
public class ProblemReviewTest {
	/**
	 * The stored paths name "defaultUser", but the gallery later receives them with the current
	 * user "kid" in that place.
	 */
	static final String SHOTS = "/shots/defaultUser/Mar2024/Session1N";

	/**
	 * "M":2 gives a March header because Calendar months start at zero. With h 3 and m 15, the
	 * header reads "3:15". The fourth card has an empty "pa" and no screenshot paths.
	 */
	static String session(String name, int day) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileWriter w = new FileWriter(f);
		w.write("{\"deck\":{\"tOs\":{\"y\":2024,\"M\":2,\"d\":" + day + ",\"h\":3,\"m\":15,\"s\":0},\"sSize\":10,\"op\":0,\"cardList\":["
				+ "{\"ps\":\"12 + 4 =\",\"path1\":\"" + SHOTS + "0p.png\",\"pa\":\"16\",\"time\":5,\"pC\":1,\"an\":4,\"op\":0},"
				+ "{\"ps\":\"7 + 8 =\",\"path1\":\"" + SHOTS + "1m.png\",\"path2\":\"" + SHOTS + "1w.png\",\"pa\":\"14\",\"time\":9,\"pC\":2,\"an\":2,\"op\":0},"
				+ "{\"ps\":\"30 + 25 =\",\"pa\":\"55\",\"time\":15,\"pC\":2,\"an\":3,\"op\":0},"
				+ "{\"ps\":\"9 + 1 =\",\"pa\":\"\",\"time\":3,\"pC\":0,\"an\":0,\"op\":0}]}}");
		w.close();
		return f.getPath();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void reviewListsProblemsStepsSessionsAndOpensScreenshots() throws Exception {
		// Days 14 and 15 of March 2024 fall on a Thursday and a Friday, which the header checks
		// rely on.
		String first = session("Session1.dat", 14);
		String second = session("Session2.dat", 15);
		Intent i = new Intent().putExtra("SessionSelection", first).putExtra("SessionIndex", 0).putExtra("currentUser", "kid")
				.putStringArrayListExtra("DailyList", new ArrayList<String>(Arrays.asList(first, second)));
		ProblemReviewActivity screen = Robolectric.buildActivity(ProblemReviewActivity.class, i).setup().get();

		assertTrue(text(screen.getWindow().getDecorView(), R.id.headerText).startsWith("Thursday March 14, 3:15 "));
		// The session time is the sum of the card times: 5 + 9 + 15 + 3 = 32 seconds, shown as
		// "0m:32s".
		assertEquals("Time: 0m:32s", text(screen.getWindow().getDecorView(), R.id.timeSession));
		assertEquals("Score: 24", text(screen.getWindow().getDecorView(), R.id.totalScore));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.empty).getVisibility());

		ListView list = screen.getListView();
		// Rows only exist as children after measure and layout. Without this step, getChildCount
		// would be 0.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		assertEquals(4, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("1", text(row, R.id.problemNumber));
		assertEquals("12 + 4 = 16", text(row, R.id.item1));
		// The first card's time of 5 seconds shows as "0:05", and its own score is 12.
		assertEquals("Time: 0:05\nScore: 12", text(row, R.id.item2));
		int[] grades = new int[4];
		for (int n = 0; n < 4; n++) {
			grades[n] = shadowOf(((ImageView) list.getChildAt(n).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
		}
		assertArrayEquals(new int[] {R.drawable.problem_answer_grade_a_plus, R.drawable.problem_answer_grade_c,
				R.drawable.problem_answer_grade_b, R.drawable.problem_answer_grade_b}, grades);
		// A card with an empty answer shows "incomplete" in place of the answer.
		assertEquals("9 + 1 = incomplete", text(list.getChildAt(3), R.id.item1));

		// Flinging one way moves to the second session, and a second fling at the last session
		// keeps March 15. The opposite fling goes back to March 14.
		fling(list, 400, 50);
		assertTrue(text(screen.getWindow().getDecorView(), R.id.headerText).startsWith("Friday March 15"));
		fling(list, 400, 50);
		assertTrue(text(screen.getWindow().getDecorView(), R.id.headerText).startsWith("Friday March 15"));
		fling(list, 50, 400);
		assertTrue(text(screen.getWindow().getDecorView(), R.id.headerText).startsWith("Thursday March 14"));

		// Clicking the second row sends that card's two screenshots first, then the first card's
		// one. The third and fourth cards have no paths and add nothing.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent gallery = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProblemScreenshotGallaryActivity.class.getName(), gallery.getComponent().getClassName());
		assertArrayEquals(new String[] {"/shots/kid/Mar2024/Session1N1m.png", "/shots/kid/Mar2024/Session1N1w.png",
				"/shots/kid/Mar2024/Session1N0p.png"}, gallery.getStringArrayExtra("SolutionFilePaths"));
	}
}
