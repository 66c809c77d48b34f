/*
 * Copies a real drawable PNG to screenshot paths in the app's external files directory and opens
 * the gallery with those paths. With the names used here, "0m" and "0w" toast "Problem 1 first
 * attempt" and "second attempt" with a C grade, and "1p" toasts "Problem 2" with an A plus. The
 * arrows wrap around at both ends, and a horizontal swipe steps too. With no paths, the screen
 * says "Nothing to review" and hides the arrow. A path whose file is missing shows "Image has been
 * removed" instead of an image.
 */
package com.vallera.blackboard.math.arithmetic.session.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The screenshot viewer, started from a review row with the problem's screenshot paths. */
@RunWith(RobolectricTestRunner.class)
public class ProblemScreenshotGallaryTest {
	/**
	 * Set by open(), which builds a new activity on each call.
	 */
	ProblemScreenshotGallaryActivity screen;

	void open(String... paths) {
		Intent i = new Intent();
		// With no paths, the extra is left out entirely rather than sent as an empty array.
		if (paths.length > 0) {
			i.putExtra("SolutionFilePaths", paths);
		}
		screen = Robolectric.buildActivity(ProblemScreenshotGallaryActivity.class, i).setup().get();
	}

	static String shot(String name) throws Exception {
		// The names contain subdirectories, so parent folders are created before copying.
		File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		f.getParentFile().mkdirs();
		// The copied drawable supplies image content that can be decoded. The captions checked
		// below come from the paths.
		Files.copy(new File("src/main/res/drawable/problem_answer_grade_a.png").toPath(), f.toPath());
		return f.getPath();
	}

	void assertShown(String toast, int grade) {
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(grade, shadowOf(((ImageView) screen.findViewById(R.id.gradIcon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void arrowsAndFlingsStepThroughScreenshots() throws Exception {
		open(shot("kid/Mar2024/Session1N0m.png"), shot("kid/Mar2024/Session1N0w.png"), shot("kid/Mar2024/Session1N1p.png"));
		// The selected image is shown as the background of the selected_imageview.
		assertNotNull(screen.findViewById(R.id.selected_imageview).getBackground());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.right_arrow_imageview).getVisibility());
		assertShown("Problem 1 first attempt", R.drawable.problem_answer_grade_c);

		screen.findViewById(R.id.right_arrow_imageview).performClick();
		assertShown("Problem 1 second attempt", R.drawable.problem_answer_grade_c);
		screen.findViewById(R.id.right_arrow_imageview).performClick();
		assertShown("Problem 2", R.drawable.problem_answer_grade_a_plus);
		screen.findViewById(R.id.right_arrow_imageview).performClick();
		// Stepping right from the third shot wraps back to the first, and stepping left from the
		// first wraps to the third.
		assertShown("Problem 1 first attempt", R.drawable.problem_answer_grade_c);
		screen.findViewById(R.id.left_arrow_imageview).performClick();
		assertShown("Problem 2", R.drawable.problem_answer_grade_a_plus);

		long t = SystemClock.uptimeMillis();
		// A swipe from x 400 to x 50 moves forward like the right arrow, wrapping from Problem 2
		// back to the first shot.
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 100, 0));
		assertShown("Problem 1 first attempt", R.drawable.problem_answer_grade_c);
	}

	@Test
	public void missingScreenshotsSayWhy() throws Exception {
		open();
		// The view is cast to TextView, so it can show a message as text or a shot as its
		// background.
		assertEquals("Nothing to review", ((TextView) screen.findViewById(R.id.selected_imageview)).getText().toString());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.right_arrow_imageview).getVisibility());

		// The second path points to a file that does not exist.
		open(shot("kid/Mar2024/Session1N0p.png"), "/gone/Session1N1p.png");
		TextView board = (TextView) screen.findViewById(R.id.selected_imageview);
		screen.findViewById(R.id.right_arrow_imageview).performClick();
		assertEquals("Image has been removed", board.getText().toString());
		// When the file is missing, the message replaces the image and no background is set.
		assertNull(board.getBackground());
		screen.findViewById(R.id.right_arrow_imageview).performClick();
		// Wrapping back to the existing shot clears the text and restores the background.
		assertEquals("", board.getText().toString());
		assertNotNull(board.getBackground());
	}
}
