/*
 * Launches TitleScreen with empty preferences and checks the single Guest row it lists, the
 * one-entry Accounts JSON it saves with account name defaultUser, and that the update link is
 * shown.
 */
package com.vallera.blackboard.math.arithmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starting the app: the launcher, created as Android creates it, lists the Guest user it makes on a first run. */
@RunWith(RobolectricTestRunner.class)
public class TitleScreenStartTest {

	@Test
	public void firstStartShowsGuestAndSavesAccounts() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		TitleScreen screen = Robolectric.buildActivity(TitleScreen.class, launch).setup().get();

		ListView users = (ListView) screen.findViewById(R.id.UserList);
		assertEquals(1, users.getAdapter().getCount());
		// measure(0, 0) passes unspecified specs; together with layout this creates the row that
		// findViewById reads.
		users.measure(0, 0);
		users.layout(0, 0, 480, 800);
		assertEquals("Guest", ((TextView) users.getChildAt(0).findViewById(R.id.userName)).getText().toString());

		// Reads back what the screen saved, using the activity as the context for the default
		// preferences.
		JSONArray accounts = new JSONArray(PreferenceManager.getDefaultSharedPreferences(screen).getString("Accounts", "[]"));
		assertEquals(1, accounts.length());
		assertEquals("defaultUser", accounts.getJSONObject(0).getString("an"));
		assertTrue(screen.findViewById(R.id.updateNowLink).isShown());
	}
}
