/*
 * Tests the award review screen against an achievements file that each test writes itself. start()
 * builds that JSON under the user's folder in the app files directory and then launches the
 * activity, so the file exists before the screen reads it. The tests then inspect grid cells built
 * through the adapter, send a touch to the activity, and open the details dialog from an item
 * click. The first test also reads the file back after teardown to see what the screen saved.
 */
package com.vallera.blackboard.math.awards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The award screen, started directly (the demo's trophy only toasts) with an achievements file made here. */
@RunWith(RobolectricTestRunner.class)
public class AwardReviewerTest {

	/**
	 * The folder name matches the currentUser extra that start() sends, and both start() and the
	 * read-back after teardown use this path.
	 */
	private static File file() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "zoe/achievements.dat");
	}

	/**
	 * Every counter key is set to 0, the two id arrays go in as given, and the four per-operation
	 * arrays are empty. The object is nested under the key "acheivments" before it is written.
	 * setup() takes the activity through create, start, resume and visible, so the file has to be
	 * written before that call.
	 */
	private static ActivityController<AwardReviewerActivity> start(JSONArray unlocked, JSONArray recent) throws Exception {
		JSONObject o = new JSONObject().put("ld", "x");
		for (String k : "ac sc mc dc tc dt apc spc mpc dpc anc snc mnc dnc aic sic mic dic aec sec mec dec tp".split(" "))
			o.put(k, 0);
		o.put("unlockedAwards", unlocked).put("recentAwards", recent);
		for (String k : "addUnlocked subUnlocked multUnlocked divUnlocked".split(" "))
			o.put(k, new JSONArray());
		// A fresh test app has no user subfolder, and Files.write would throw NoSuchFileException
		// without it.
		file().getParentFile().mkdirs();
		Files.write(file().toPath(), new JSONObject().put("acheivments", o).toString().getBytes());
		Intent intent = new Intent().putExtra("currentUser", "zoe").putExtra("nick_name", "Zoe").putExtra("avatar", "img/silly_cow.png");
		return Robolectric.buildActivity(AwardReviewerActivity.class, intent).setup();
	}

	/**
	 * Uses Robolectric's record of the resource id the drawable was created from, so a cell can be
	 * checked by drawable name, for example "star_outline" for a locked award.
	 */
	private static String imageName(View cell) {
		ImageView image = (ImageView) cell.findViewById(R.id.awardImage);
		return cell.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void gridShowsUnlockedLockedAndRecentAwards() throws Exception {
		// Award 3 is unlocked, award 7 is unlocked and also recent, and the other 28 stay locked.
		ActivityController<AwardReviewerActivity> c = start(new JSONArray("[3,7]"), new JSONArray("[7]"));
		AwardReviewerActivity a = c.get();
		assertEquals("Zoe", ((TextView) a.findViewById(R.id.userInfo)).getText().toString());
		assertTrue(((ImageView) a.findViewById(R.id.userAvatar)).getDrawable() != null);
		GridView grid = (GridView) a.findViewById(R.id.awardList);
		// The grid holds all 30 awards, locked ones included, not only the unlocked ones.
		assertEquals(30, grid.getAdapter().getCount());
		// A null convertView makes the adapter inflate a new cell for position 3, so the check
		// does not depend on the grid's layout.
		View five = grid.getAdapter().getView(3, null, grid);
		assertEquals("in_a_row_5_eyes_ahead", imageName(five));
		assertEquals("Five in a Row", ((TextView) five.findViewById(R.id.awardDescription)).getText().toString());
		// An award that is unlocked but not recent gets no glow background.
		assertNull(five.findViewById(R.id.awardImage).getBackground());
		assertEquals("star_outline", imageName(grid.getAdapter().getView(0, null, grid)));
		// Only the recent award gets an animated background, and it has to be running already.
		AnimationDrawable glow = (AnimationDrawable) grid.getAdapter().getView(7, null, grid).findViewById(R.id.awardImage).getBackground();
		assertTrue(glow.isRunning());

		// Teardown is expected to persist the file with recentAwards emptied and unlockedAwards
		// left as they were.
		c.pause().stop().destroy();
		JSONObject saved = new JSONObject(new String(Files.readAllBytes(file().toPath()))).getJSONObject("acheivments");
		assertEquals("[]", saved.getJSONArray("recentAwards").toString());
		assertEquals("[3,7]", saved.getJSONArray("unlockedAwards").toString());
	}

	@Test
	public void eyesOfEveryVisibleAwardFollowTheFingerAfterScrolling() throws Exception {
		// With all 30 awards unlocked, every cell shows an eyes image, so any visible child can be
		// checked.
		JSONArray all = new JSONArray();
		for (int i = 0; i < 30; i++)
			all.put(i);
		AwardReviewerActivity a = start(all, new JSONArray()).get();
		GridView grid = (GridView) a.findViewById(R.id.awardList);
		// setSelection only records the position. The explicit measure and layout at the current
		// size make the grid rebuild its children from the later row.
		grid.setSelection(12);
		grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
		grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
		// These checks confirm the scroll took effect and that several cells are visible, so the
		// loop below covers more than one cell.
		assertTrue(grid.getFirstVisiblePosition() > 0);
		assertTrue(grid.getChildCount() > 1);

		// A touch far up and left of the window is up and left of every cell.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -1e6f, -1e6f, 0));
		// The assertion message is the drawable name, so a failure shows which image a cell had.
		for (int i = 0; i < grid.getChildCount(); i++)
			assertTrue(imageName(grid.getChildAt(i)), imageName(grid.getChildAt(i)).endsWith("_eyes_up_left"));
	}

	@Test
	public void tappingAnAwardShowsItsDetails() throws Exception {
		AwardReviewerActivity a = start(new JSONArray("[3]"), new JSONArray()).get();
		GridView grid = (GridView) a.findViewById(R.id.awardList);
		// Clicking the child at index 3 with position and id 3 goes through the grid's item click
		// listener.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Dialog details = ShadowDialog.getLatestDialog();
		assertTrue(details instanceof AwardDetailsDialog);
		assertTrue(details.isShowing());
		assertEquals("Five in a Row", shadowOf(details).getTitle().toString());
		assertEquals(a.getString(R.string.award_five_iar_desc), ((TextView) details.findViewById(R.id.awardDescription)).getText().toString());
		ImageView graphic = (ImageView) details.findViewById(R.id.awardGraphic);
		// The dialog shows the same drawable as the grid cell of the unlocked award.
		assertEquals(R.drawable.in_a_row_5_eyes_ahead, shadowOf(graphic.getDrawable()).getCreatedFromResId());
		// The Done button is expected to dismiss the dialog.
		details.findViewById(R.id.awardDetailsDialogDone).performClick();
		assertFalse(details.isShowing());
	}
}
