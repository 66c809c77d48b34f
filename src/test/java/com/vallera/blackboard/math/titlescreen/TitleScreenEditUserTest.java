/*
 * Tests the edit-user dialog of a TitleScreen that holds a single account. It checks that the
 * fields are filled from the stored account, that the demo locks the nickname, and that the avatar
 * carousel moves with the arrows and with flings. On save it checks which values are written back.
 * A second test checks that a three-word full name survives a save with no changes.
 */
package com.vallera.blackboard.math.titlescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.TitleScreen;
import com.vallera.blackboard.math.arithmetic.main.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit a user: the edit dialog of the only user, its avatar carousel (arrows and fling), the demo lock, save. */
@RunWith(RobolectricTestRunner.class)
public class TitleScreenEditUserTest {

	/**
	 * Sends down, move and up events 40 ms apart at y = 50; going from 300 to 100 is a leftward
	 * fling and 100 to 300 a rightward one.
	 */
	private static void fling(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 50, 0));
	}

	@Test
	public void editDialogWalksAvatarsAndSavesTheUser() throws Exception {
		// The account's full name "Sam Lee" gives the first and last name fields, and its avatar
		// gives the carousel's start position.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("Accounts",
				"[{\"un\":\"Sam Lee\",\"nn\":\"Sam\",\"an\":\"Sam\",\"g\":0,\"bm\":0,\"by\":0,\"av\":\"img/green_frog.png\"}]").commit();
		TitleScreen screen = Robolectric.buildActivity(TitleScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();

		// With only one account, EditUser opens that user's edit dialog straight away.
		screen.findViewById(R.id.EditUser).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog window's left_icon, looked up by its android id, must hold a drawable.
		assertNotNull(((ImageView) dialog.getWindow().findViewById(Resources.getSystem().getIdentifier("left_icon", "id", "android"))).getDrawable());
		Button save = (Button) dialog.findViewById(R.id.addUserOKButton);
		EditText nick = (EditText) dialog.findViewById(R.id.newUserNameEditText);
		EditText first = (EditText) dialog.findViewById(R.id.FirstNameEditText);
		assertEquals("Save", save.getText().toString());
		assertEquals("Sam", nick.getText().toString());
		assertEquals("Sam", first.getText().toString());
		assertEquals("Lee", ((EditText) dialog.findViewById(R.id.LastNameEditText)).getText().toString());

		// The demo locks the nickname.
		assertFalse(nick.isEnabled());
		// The same locked message shows in the information label and, when the nickname field is
		// touched, as a toast.
		String locked = screen.getString(R.string.demoNameEditError);
		assertEquals(locked, ((TextView) dialog.findViewById(R.id.informationLabel)).getText().toString());
		dialog.findViewById(R.id.newUserField).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(locked, ShadowToast.getTextOfLatestToast());

		List<String> avatars = screen.getAvatarImages();
		int n = avatars.size();
		int frog = avatars.indexOf("img/green_frog.png");
		ImageView avatar = (ImageView) dialog.findViewById(R.id.currentUserAvatar);
		View next = dialog.findViewById(R.id.right_arrow_imageview);
		View prev = dialog.findViewById(R.id.left_arrow_imageview);
		// Each right arrow click moves one avatar forward and wraps at the end; with n = 10 and
		// frog = 3, click 7 shows index 0 and click 10 is back at 3.
		for (int i = 1; i <= n; i++) {
			next.performClick();
			assertEquals(avatars.get((frog + i) % n), avatar.getTag());
		}
		// Moving back from frog is written as (frog + n - 1) % n so the index never goes negative.
		prev.performClick();
		assertEquals(avatars.get((frog + n - 1) % n), avatar.getTag());
		// A leftward fling steps back one, like the left arrow, giving frog + n - 2.
		fling(avatar, 300, 100);
		assertEquals(avatars.get((frog + n - 2) % n), avatar.getTag());
		// Two rightward flings step forward two and return to frog, so a rightward fling acts like
		// the right arrow.
		fling(avatar, 100, 300);
		fling(avatar, 100, 300);
		assertEquals(avatars.get(frog), avatar.getTag());
		// After one more right click the avatar is frog + 1, and its drawable must be loaded, not
		// only its tag.
		next.performClick();
		assertNotNull(avatar.getDrawable());

		first.setText("Samuel");
		// Save closes the dialog. The account name stays "Sam", the full name is rebuilt from the
		// edited first name and the last name, and the new avatar is stored as its asset path.
		save.performClick();
		assertFalse(dialog.isShowing());
		JSONObject saved = new JSONArray(PreferenceManager.getDefaultSharedPreferences(screen).getString("Accounts", null)).getJSONObject(0);
		assertEquals("Sam", saved.getString("an"));
		assertEquals("Samuel Lee", saved.getString("un"));
		assertEquals(avatars.get((frog + 1) % n), saved.getString("av"));
	}

	@Test
	public void savingKeepsAFullNameOfThreeWords() throws Exception {
		// The stored full name has three words, so the dialog's split into first and last name
		// must rebuild it with the middle word kept.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("Accounts",
				"[{\"un\":\"Ann Marie Smith\",\"nn\":\"Ann\",\"an\":\"Ann\",\"g\":0,\"bm\":0,\"by\":0,\"av\":\"img/green_frog.png\"}]").commit();
		TitleScreen screen = Robolectric.buildActivity(TitleScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();

		screen.findViewById(R.id.EditUser).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.addUserOKButton).performClick();
		assertFalse(dialog.isShowing());
		JSONObject saved = new JSONArray(PreferenceManager.getDefaultSharedPreferences(screen).getString("Accounts", null)).getJSONObject(0);
		assertEquals("Ann Marie Smith", saved.getString("un"));
	}
}
