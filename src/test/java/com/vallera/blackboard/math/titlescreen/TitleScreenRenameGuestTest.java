/*
 * Tests renaming the Guest account. Through the edit dialog, the demo refuses a save under a new
 * nickname with the user limit toast. A direct call to copyDefaultToNewAccount then moves the
 * Guest's preferences, files and external images to the new account and puts a reset Guest after
 * it.
 */
package com.vallera.blackboard.math.titlescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.TitleScreen;
import com.vallera.blackboard.math.arithmetic.main.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Renaming Guest moves its folders and per-user preferences to a new account and resets Guest. */
@RunWith(RobolectricTestRunner.class)
public class TitleScreenRenameGuestTest {

	@Test
	public void renamingGuestMovesItsDataToANewAccount() throws Exception {
		// External storage is marked as mounted so that getExternalFilesDir returns a folder where
		// the screenshot can be made.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putString("Accounts", "[{\"nn\":\"Guest\",\"an\":\"defaultUser\",\"g\":0,\"bm\":0,\"by\":0,\"av\":\"img/blue_bird.png\"}]")
				.putInt("defaultUserhighScore", 42).putInt("defaultUserreviewerEnableScoreBtn", 1).commit();
		TitleScreen screen = Robolectric.buildActivity(TitleScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// One session file in internal storage and one image in external storage, both under the
		// "defaultUser" folder, so the move can be checked in both places.
		File session = new File(screen.getFilesDir(), "defaultUser/sessions/Jan2027/Session1.dat");
		File shot = new File(screen.getExternalFilesDir(null), "defaultUser/Jan2027/shot.png");
		assertTrue(session.getParentFile().mkdirs() && session.createNewFile());
		assertTrue(shot.getParentFile().mkdirs() && shot.createNewFile());

		// In the demo the user limit is always reached, so saving Guest under a new name is refused.
		screen.findViewById(R.id.EditUser).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.newUserNameEditText)).setText("Max");
		// Once the nickname is changed, the information label tells that Guest is being renamed.
		assertTrue(((TextView) dialog.findViewById(R.id.informationLabel)).getText().toString().startsWith("Renaming Guest"));
		// The save is refused with maxUsersReached and the user list still has one entry.
		dialog.findViewById(R.id.addUserOKButton).performClick();
		assertEquals(screen.getString(R.string.maxUsersReached), ShadowToast.getTextOfLatestToast());
		assertEquals(1, screen.userList.size());

		// Behind the check: the rename itself.
		screen.copyDefaultToNewAccount(screen.userList.get(0), "Max", "img/green_frog.png", "Max", "Lee");
		// After copyDefaultToNewAccount the new account "Max" is first in userList, with the full
		// name built from the first and last names and the avatar that was passed in.
		RegisteredUser max = screen.userList.get(0);
		assertEquals("Max", max.accountName);
		assertEquals("Max Lee", max.userName);
		assertEquals("img/green_frog.png", max.avatarResource);
		// The Guest keeps the account name "defaultUser" but moves to index 1 and gets the
		// silly_cow avatar.
		RegisteredUser guest = screen.userList.get(1);
		assertEquals("defaultUser", guest.accountName);
		assertEquals("img/silly_cow.png", guest.avatarResource);

		// Preference keys move from the "defaultUser" prefix to the "Max" prefix with their values
		// kept, and the old keys are removed.
		assertEquals(42, prefs.getInt("MaxhighScore", 0));
		assertEquals(1, prefs.getInt("MaxreviewerEnableScoreBtn", 0));
		assertFalse(prefs.contains("defaultUserhighScore"));
		assertFalse(prefs.contains("defaultUserreviewerEnableScoreBtn"));
		// Both the internal session file and the external image move from the defaultUser folder
		// to the Max folder, keeping the rest of their path.
		assertFalse(session.exists());
		assertTrue(new File(screen.getFilesDir(), "Max/sessions/Jan2027/Session1.dat").exists());
		assertFalse(shot.exists());
		assertTrue(new File(screen.getExternalFilesDir(null), "Max/Jan2027/shot.png").exists());
	}
}
