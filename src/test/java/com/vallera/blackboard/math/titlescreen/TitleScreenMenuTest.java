/*
 * Tests three entries of the title screen's options menu. The storage settings item starts
 * DeviceStorageInfoActivity, the help item shows a HelpDialog whose page uses the screen's
 * typeface, and the review item opens a market link for the demo package.
 */
package com.vallera.blackboard.math.titlescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.TitleScreen;
import com.vallera.blackboard.math.arithmetic.dialogs.HelpDialog;
import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.device.storage.util.DeviceStorageInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** Title menu: storage settings, help page in the app font, store review link. */
@RunWith(RobolectricTestRunner.class)
public class TitleScreenMenuTest {

	@Test
	public void menuItemsOpenSettingsHelpAndReview() {
		TitleScreen screen = Robolectric.buildActivity(TitleScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		RoboMenu menu = new RoboMenu(screen);
		// onCreateOptionsMenu must return true and fill the RoboMenu, so that findItem below finds
		// each item.
		assertTrue(screen.onCreateOptionsMenu(menu));

		screen.onOptionsItemSelected(menu.findItem(R.id.saveSettings));
		Intent settings = shadowOf(screen).getNextStartedActivity();
		assertEquals(DeviceStorageInfoActivity.class.getName(), settings.getComponent().getClassName());
		// No accounts are seeded in this test, and the currentUser extra comes out as an empty
		// string rather than missing.
		assertEquals("", settings.getStringExtra("currentUser"));

		screen.onOptionsItemSelected(menu.findItem(R.id.appHelp));
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help instanceof HelpDialog && help.isShowing());
		// Here the help page sits directly under the scroll view, one level less deep than in the
		// solver's help.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		TextView page = (TextView) scroll.getChildAt(0);
		assertTrue(page.getText().toString().startsWith("Title screen"));
		// assertSame checks that the page uses the very Typeface object held in screen.tf, not
		// just an equal font.
		assertSame(screen.tf, page.getTypeface());

		screen.onOptionsItemSelected(menu.findItem(R.id.reviewApp));
		Intent review = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		// The review link uses the market scheme with the demo package id.
		assertEquals("market://details?id=com.vallera.blackboard.math.arithmetic.demo", review.getDataString());
	}
}
