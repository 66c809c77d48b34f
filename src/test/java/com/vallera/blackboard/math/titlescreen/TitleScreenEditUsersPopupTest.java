/*
 * Tests the popup that EditUser opens when there are several accounts. Touching a row's remove
 * button marks or unmarks that row, and the popup's remove control is enabled only while some row
 * is marked. The remove control deletes the marked users' accounts, preferences and files, but the
 * Guest is reset rather than deleted. A row tap closes the popup and opens that user's edit
 * dialog.
 */
package com.vallera.blackboard.math.titlescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.vallera.blackboard.math.arithmetic.TitleScreen;
import com.vallera.blackboard.math.arithmetic.dialogs.EditUserListDialog;
import com.vallera.blackboard.math.arithmetic.main.R;

import java.io.File;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Edit-users popup: remove buttons mark rows, "remove" deletes those users and their data, a row tap edits. */
@RunWith(RobolectricTestRunner.class)
public class TitleScreenEditUsersPopupTest {

	/**
	 * These fields are set fresh in openPopup before each test, so the two tests share no state.
	 */
	private SharedPreferences prefs;
	private TitleScreen screen;
	private EditUserListDialog popup;
	private ListView list;

	@Before
	public void openPopup() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Three accounts with high scores stored under the account name prefix, so the test can
		// check which user's keys a removal deletes.
		prefs.edit().putString("Accounts", "[{\"nn\":\"Sam\",\"an\":\"Sam\",\"g\":0,\"bm\":0,\"by\":0,\"av\":\"img/blue_bird.png\"},"
				+ "{\"nn\":\"Ann\",\"an\":\"Ann\",\"g\":0,\"bm\":0,\"by\":0,\"av\":\"img/blue_bird.png\"},"
				+ "{\"nn\":\"Guest\",\"an\":\"defaultUser\",\"g\":0,\"bm\":0,\"by\":0,\"av\":\"img/blue_bird.png\"}]")
				.putInt("AnnhighScore", 5).putInt("defaultUserhighScore", 6).putInt("SamhighScore", 7).commit();
		screen = Robolectric.buildActivity(TitleScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		screen.findViewById(R.id.EditUser).performClick();
		// The popup is reached through the activity's editUserDialog field, which must be set
		// while it shows.
		popup = screen.editUserDialog;
		assertTrue(popup.isShowing());
		list = (ListView) popup.getContentView().findViewById(R.id.list);
		// Without a measure and layout pass the ListView creates no row views, and getChildAt
		// would return null.
		list.measure(0, 0);
		list.layout(0, 0, 460, 600);
	}

	private void touch(View view) {
		// Only ACTION_DOWN is sent; a remove button toggles its mark on this event alone.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void removeDeletesTheMarkedUsersAndResetsGuest() throws Exception {
		// Ann gets a folder under the files directory so the test can see that removing her
		// deletes it.
		File annFiles = new File(screen.getFilesDir(), "Ann/sessions");
		assertTrue(annFiles.mkdirs());
		View remove = popup.getContentView().findViewById(R.id.RemoveSelectionFromList);
		assertFalse(remove.isEnabled());

		// The first touch marks Sam and enables remove; a second touch unmarks him and remove
		// turns off again, so the control follows whether any row is marked.
		View samButton = list.getChildAt(0).findViewById(R.id.removeButton);
		touch(samButton);
		assertTrue(samButton.isPressed());
		assertTrue(remove.isEnabled());
		touch(samButton);
		assertFalse(samButton.isPressed());
		assertFalse(remove.isEnabled());
		// Ann and the Guest are marked, and Sam stays unmarked.
		touch(list.getChildAt(1).findViewById(R.id.removeButton));
		touch(list.getChildAt(2).findViewById(R.id.removeButton));

		// Removing closes the popup and sets editUserDialog back to null.
		touch(remove);
		assertFalse(popup.isShowing());
		assertNull(screen.editUserDialog);
		// Sam stays first and the Guest stays as "defaultUser", but with its avatar reset to
		// silly_cow; only Ann is gone.
		JSONArray accounts = new JSONArray(prefs.getString("Accounts", null));
		assertEquals(2, accounts.length());
		assertEquals("Sam", accounts.getJSONObject(0).getString("an"));
		assertEquals("defaultUser", accounts.getJSONObject(1).getString("an"));
		assertEquals("img/silly_cow.png", accounts.getJSONObject(1).getString("av"));
		// The high scores of both marked users are deleted, Guest included; Sam keeps 7, and Ann's
		// folder is gone.
		assertFalse(prefs.contains("AnnhighScore"));
		assertFalse(prefs.contains("defaultUserhighScore"));
		assertEquals(7, prefs.getInt("SamhighScore", 0));
		assertFalse(new File(screen.getFilesDir(), "Ann").exists());
		assertEquals(2, ((ListView) screen.findViewById(R.id.UserList)).getAdapter().getCount());
	}

	@Test
	public void tappingARowOpensItsEditDialog() {
		// A tap on row 1 (Ann) closes the popup and opens the edit dialog with her nickname filled
		// in.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertFalse(popup.isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Ann", ((EditText) dialog.findViewById(R.id.newUserNameEditText)).getText().toString());
	}
}
