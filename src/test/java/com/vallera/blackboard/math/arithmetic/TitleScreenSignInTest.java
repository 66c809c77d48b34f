/*
 * Seeds the Accounts preference with a JSON list, builds TitleScreen through setup, and checks
 * which welcome-screen intent it started and with what extras. start() writes the preference
 * before building the activity, because the list is read while the activity starts.
 */
package com.vallera.blackboard.math.arithmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.vallera.blackboard.math.arithmetic.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Sign in: a tapped user, or with two users the first one on resume, goes to the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class TitleScreenSignInTest {

	/**
	 * One account object: nn becomes the nick_name extra, an the currentUser extra and av the
	 * avatar extra; the remaining fields are zero.
	 */
	private static String user(String nick, String account) {
		return "{\"nn\":\"" + nick + "\",\"an\":\"" + account + "\",\"g\":0,\"bm\":0,\"by\":0,\"av\":\"img/blue_bird.png\"}";
	}

	/**
	 * commit() writes synchronously, so the list is in place before setup runs create, start and
	 * resume.
	 */
	private ActivityController<TitleScreen> start(String users) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("Accounts", "[" + users + "]").commit();
		return Robolectric.buildActivity(TitleScreen.class, new Intent(Intent.ACTION_MAIN)).setup();
	}

	@Test
	public void tappingAUserStartsTheWelcomeScreen() {
		// Three accounts, so no one is signed in automatically and no activity has started yet.
		TitleScreen screen = start(user("Sam", "Sam") + "," + user("Ann", "Ann2") + "," + user("Guest", "defaultUser")).get();
		assertNull(shadowOf(screen).getNextStartedActivity());

		ListView users = (ListView) screen.findViewById(R.id.UserList);
		// Measuring and laying out makes the ListView create its row views; getChildAt(1) would be
		// null before this.
		users.measure(0, 0);
		users.layout(0, 0, 480, 800);
		// Row 1 is the second account, Ann with account name Ann2, so the extras checked below
		// come from it.
		users.performItemClick(users.getChildAt(1), 1, 1);

		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(BlackBoardMathMathematicsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Ann2", started.getStringExtra("currentUser"));
		assertEquals("Ann", started.getStringExtra("nick_name"));
		assertEquals("img/blue_bird.png", started.getStringExtra("avatar"));
		assertFalse(started.hasExtra("auto-sign-in"));
	}

	@Test
	public void withTwoUsersTheFirstIsSignedInOnceOnResume() {
		ActivityController<TitleScreen> controller = start(user("Sam", "Sam") + "," + user("Guest", "defaultUser"));
		// The automatic sign-in already happened during setup, without any tap.
		Intent started = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(BlackBoardMathMathematicsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Sam", started.getStringExtra("currentUser"));
		assertTrue(started.getBooleanExtra("auto-sign-in", false));

		// Coming back to the title screen reloads the list but signs in no one again.
		controller.pause().resume();
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		// Two entries remain after the reload, so the list is not duplicated.
		assertEquals(2, ((ListView) controller.get().findViewById(R.id.UserList)).getAdapter().getCount());
	}
}
