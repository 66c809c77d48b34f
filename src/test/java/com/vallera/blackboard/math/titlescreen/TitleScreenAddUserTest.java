/*
 * Tests the add-user flow of the demo TitleScreen. The add button is shown as disabled and only
 * gives a notice toast. The add dialog, opened directly, turns its save button on and off as the
 * nickname and name fields change. A save of bad names gives an error toast, and a valid save
 * gives the user limit toast without adding an account.
 */
package com.vallera.blackboard.math.titlescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.vallera.blackboard.math.arithmetic.TitleScreen;
import com.vallera.blackboard.math.arithmetic.main.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Add a user: locked in the demo, where the add dialog validates the names and then shows the user limit. */
@RunWith(RobolectricTestRunner.class)
public class TitleScreenAddUserTest {

	/**
	 * The Accounts JSON must be written before the activity is built, since the list shown on the
	 * screen is read at startup.
	 */
	private TitleScreen start(String accounts) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("Accounts", accounts).commit();
		return Robolectric.buildActivity(TitleScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	@Test
	public void demoAddButtonShowsItsNotice() {
		TitleScreen screen = start("[]");
		Button add = (Button) screen.findViewById(R.id.AddUser);
		// The button keeps the disabled-looking drawable but still takes clicks; the click shows a
		// toast and opens no dialog.
		assertEquals(R.drawable.ic_add_user_disabled, shadowOf(add.getBackground()).getCreatedFromResId());

		add.performClick();
		assertEquals(screen.getString(R.string.demoAddUserNotice), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void addDialogValidatesThenShowsTheDemoLimit() throws Exception {
		// Three accounts, one of them the Guest with account name "defaultUser"; this is already
		// at the demo's limit.
		TitleScreen screen = start("[{\"nn\":\"Sam\",\"an\":\"Sam\",\"g\":0,\"bm\":0,\"by\":0},"
				+ "{\"nn\":\"Ann\",\"an\":\"Ann\",\"g\":0,\"bm\":0,\"by\":0},"
				+ "{\"nn\":\"Guest\",\"an\":\"defaultUser\",\"g\":0,\"bm\":0,\"by\":0}]");
		// The dialog is opened by calling addUserDialog directly, since the add button does not
		// open it in the demo.
		screen.addUserDialog(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button save = (Button) dialog.findViewById(R.id.addUserOKButton);
		EditText nick = (EditText) dialog.findViewById(R.id.newUserNameEditText);
		EditText first = (EditText) dialog.findViewById(R.id.FirstNameEditText);
		EditText last = (EditText) dialog.findViewById(R.id.LastNameEditText);

		// Save is off while the nickname is empty; lowercase "sam" turns it on even though an
		// "Sam" exists.
		assertFalse(save.isEnabled());
		nick.setText("sam");
		assertTrue(save.isEnabled());
		// A first name with no last name turns save off; it comes back on once both are filled.
		first.setText("Sam");
		assertFalse(save.isEnabled());
		last.setText("Lee");
		assertTrue(save.isEnabled());
		// The nickname "Guest", which the existing Guest uses, turns save off again.
		nick.setText("Guest");
		assertFalse(save.isEnabled());

		first.setText("");
		last.setText("");
		nick.setText("defaultUser");
		// "defaultUser" with empty names keeps save enabled, but the click is rejected with
		// invalidNameError and the dialog stays open.
		save.performClick();
		assertEquals(screen.getString(R.string.invalidNameError), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		nick.setText("sam");
		first.setText("Sam");
		last.setText("Lee");
		// A valid nickname with full names passes every check and is then refused with
		// maxUsersReached; the stored accounts and the list on screen both stay at 3.
		save.performClick();
		assertEquals(screen.getString(R.string.maxUsersReached), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals(3, new JSONArray(PreferenceManager.getDefaultSharedPreferences(screen).getString("Accounts", null)).length());
		assertEquals(3, ((ListView) screen.findViewById(R.id.UserList)).getAdapter().getCount());
	}
}
