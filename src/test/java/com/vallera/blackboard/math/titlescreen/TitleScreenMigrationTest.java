/*
 * On startup TitleScreen copies the old settings, stored without a user prefix, to keys that begin
 * with "defaultUser". It then sets nonMultUsrDemoUpdate, and a second startup does not copy
 * anything again.
 */
package com.vallera.blackboard.math.titlescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.vallera.blackboard.math.arithmetic.TitleScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The demo copies the old single-user settings to the Guest (defaultUser) keys, once. */
@RunWith(RobolectricTestRunner.class)
public class TitleScreenMigrationTest {

	@Test
	public void legacySettingsAreCopiedToDefaultUserOnce() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Legacy keys are written without a prefix before the first launch so that the startup
		// copy has something to find.
		prefs.edit().putInt("operatorSelection", 3).putBoolean("allowNegativeNumbers", true).putBoolean("EgLogoHint", false)
				.putInt("monthLastUsed", 11).putInt("additonNumOfProblems", 10).putInt("reviewerEnableTimeBtn", 1).commit();
		Robolectric.buildActivity(TitleScreen.class, new Intent(Intent.ACTION_MAIN)).setup();

		assertEquals(3, prefs.getInt("defaultUseroperatorSelection", -1));
		assertTrue(prefs.getBoolean("defaultUserallowNegativeNumbers", false));
		// The legacy EgLogoHint is false but the Guest's copy reads true, so this key is given a
		// set value instead of being copied.
		assertTrue(prefs.getBoolean("defaultUserEgLogoHint", false));
		assertEquals(11, prefs.getInt("defaultUsermonthLastUsed", -1));
		assertEquals(10, prefs.getInt("defaultUseradditonNumOfProblems", -1));
		assertEquals(1, prefs.getInt("defaultUserreviewerEnableTimeBtn", -1));
		// A legacy key that was never set does not get a Guest copy.
		assertFalse(prefs.contains("defaultUsersubtractionNumOfProblems"));
		assertTrue(prefs.getBoolean("nonMultUsrDemoUpdate", false));

		// One copied key is removed and the screen started again; it stays missing, which shows
		// the flag stops a second copy.
		prefs.edit().remove("defaultUseroperatorSelection").commit();
		Robolectric.buildActivity(TitleScreen.class, new Intent(Intent.ACTION_MAIN)).setup();
		assertFalse(prefs.contains("defaultUseroperatorSelection"));
	}
}
