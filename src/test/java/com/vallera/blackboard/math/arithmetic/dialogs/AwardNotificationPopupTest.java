/*
 * Checks the popup the welcome screen shows for newly unlocked awards. With one new award, the
 * popup shows that award's own title and image. With more than one, it shows the generic "New
 * Awards!" text and a shared image. Awards for user "ann" are unlocked by calling the private
 * unlockAward through reflection and then saved. The private checkAwardData is declared on
 * EgWelcomeActivity and is invoked reflectively on the started BlackBoardMathMathematicsActivity,
 * so that activity must be of that type for the call to succeed.
 */
package com.vallera.blackboard.math.arithmetic.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallera.blackboard.contexts.EgWelcomeActivity;
import com.vallera.blackboard.math.arithmetic.BlackBoardMathMathematicsActivity;
import com.vallera.blackboard.math.arithmetic.awards.Achievements;
import com.vallera.blackboard.math.arithmetic.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;

/** The welcome screen's popup for new awards, reached behind the demo check. */
@RunWith(RobolectricTestRunner.class)
public class AwardNotificationPopupTest {

	@Test
	public void popupShowsTheNewAwardOrNewAwardsForSeveral() throws Exception {
		// Async tasks go to a paused executor, so background work is held rather than run freely
		// while the test drives the screen.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		Application app = RuntimeEnvironment.getApplication();
		Achievements earned = new Achievements(app, "ann");
		Method unlock = Achievements.class.getDeclaredMethod("unlockAward", Context.class, int.class);
		unlock.setAccessible(true);
		// The assertions below tie award index 3 to the "Five in a Row" title and its eyes-ahead
		// image.
		unlock.invoke(earned, app, 3);
		// Progress is saved after each unlock, and every check in this test follows a save.
		earned.saveProgress(app);
		Intent i = new Intent(app, BlackBoardMathMathematicsActivity.class).putExtra("currentUser", "ann");
		ActivityController<BlackBoardMathMathematicsActivity> c = Robolectric.buildActivity(BlackBoardMathMathematicsActivity.class, i).setup();
		Method check = EgWelcomeActivity.class.getDeclaredMethod("checkAwardData");
		check.setAccessible(true);

		check.invoke(c.get());
		// The popup is not returned by the check, so it is fetched as the latest popup window
		// recorded for the application.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertEquals("Five in a Row", ((TextView) popup.getContentView().findViewById(R.id.popupTextBody)).getText().toString());
		ImageView image = (ImageView) popup.getContentView().findViewById(R.id.popupImage);
		assertEquals(R.drawable.in_a_row_5_eyes_ahead, shadowOf(image.getDrawable()).getCreatedFromResId());
		popup.dismiss();

		// A second award is unlocked while the first is still recorded, so the next check sees
		// several new awards.
		unlock.invoke(earned, app, 0);
		earned.saveProgress(app);
		// The same activity instance is stopped and restarted before the second check, rather than
		// a new one being built.
		c.stop().restart();
		check.invoke(c.get());
		popup = shadowOf(app).getLatestPopupWindow();
		assertEquals("New Awards!", ((TextView) popup.getContentView().findViewById(R.id.popupTextBody)).getText().toString());
		image = (ImageView) popup.getContentView().findViewById(R.id.popupImage);
		assertEquals(R.drawable.example_award, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
