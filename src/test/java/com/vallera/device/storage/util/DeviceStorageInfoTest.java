/*
 * Robolectric tests for the storage screen opened for user ann. start() mounts external storage
 * with fixed StatFs numbers and launches the activity, and each test first puts files in the
 * external or internal files folder. The tests then check the size texts and gauge, the
 * auto-cleanup spinner and its saved preference, both delete confirmations, and the disabled state
 * on unmounted storage.
 */
package com.vallera.device.storage.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;

/** The storage screen, opened from the welcome menu for user "ann". */
@RunWith(RobolectricTestRunner.class)
public class DeviceStorageInfoTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Registers StatFs numbers only for mounted storage, so with false nothing is measured;
	 * setup() runs create, start and resume, so the views are filled before any assertion.
	 */
	private DeviceStorageInfoActivity start(boolean mounted) {
		if (mounted) {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// 1000 MB of 4 KB blocks, 200 MB of them free
			ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 256000, 51200, 51200);
		}
		Intent i = new Intent(app, DeviceStorageInfoActivity.class).putExtra("currentUser", "ann");
		return Robolectric.buildActivity(DeviceStorageInfoActivity.class, i).setup().get();
	}

	/**
	 * Creates all missing parent folders and an empty file, so nested paths such as
	 * ann/Mar2015/p.png can be written at once.
	 */
	private File file(File dir, String path) throws Exception {
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	private String text(DeviceStorageInfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsGaugeSavesAndDemoCleanupChoices() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// setLength sizes the screenshot to 2 × 1024 × 1024 = 2097152 bytes without writing
		// content, which the screen reports as 2 MB.
		try (RandomAccessFile shot = new RandomAccessFile(file(app.getExternalFilesDir(null), "ann/Mar2015/p.png"), "rw")) {
			shot.setLength(2 * 1024 * 1024);
		}
		DeviceStorageInfoActivity a = start(true);

		// 256000 blocks of 4096 bytes are 1048576000 bytes, and 1048576000 / 1048576 gives the
		// 1000MB total.
		assertEquals("1000MB", text(a, R.id.externalEndText));
		assertEquals("2 MB", text(a, R.id.amountUsedBySaves));
		ProgressBar gauge = (ProgressBar) a.findViewById(R.id.externFuelGuage);
		// With 200 of 1000 MB free, the yellow progress drawable is expected.
		assertEquals(R.drawable.mem_progressbar_yellow, shadowOf(gauge.getProgressDrawable()).getCreatedFromResId());

		Spinner cleanup = (Spinner) a.findViewById(R.id.timeTillAutoCleanup);
		assertEquals(5, cleanup.getCount());
		// Five choices with the second preselected; row 0 is drawn opaque black and row 4 at alpha
		// 0x80.
		assertEquals(1, cleanup.getSelectedItemPosition());
		TextView never = (TextView) cleanup.getAdapter().getDropDownView(0, null, cleanup);
		TextView yearly = (TextView) cleanup.getAdapter().getDropDownView(4, null, cleanup);
		assertEquals(0xFF000000, never.getCurrentTextColor());
		assertEquals(0x80000000, yearly.getCurrentTextColor());
		cleanup.setSelection(0);
		// Spinner selections reach their listener through a posted callback, so the main looper
		// must run before the preference holds choice 0.
		ShadowLooper.idleMainLooper();
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("whenToCleanupScreenshots", -1));
	}

	@Test
	public void deleteAllImagesKeepsFreeDrawCache() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File user = new File(app.getExternalFilesDir(null), "ann");
		File shot = file(user, "Mar2015/p1.png");
		new FileWriter(shot).append("png").close();
		// The free-draw cache is in the same user folder as the dated screenshot, but the delete
		// must leave it in place.
		File drawing = file(user, "free_draw/freeDrawCache.png");
		DeviceStorageInfoActivity a = start(true);

		a.findViewById(R.id.clearImageCache).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Delete All Images", shadowOf(confirm).getTitle().toString());
		// Deletion and dismissal happen within the click, so the checks follow it directly.
		confirm.findViewById(R.id.deleteAllImagesOKButton).performClick();
		assertFalse(shot.exists());
		assertTrue(drawing.exists());
		assertFalse(confirm.isShowing());
	}

	@Test
	public void removeUnfinishedSessionsDeletesDecksOfFewerThanThreeCards() throws Exception {
		// Sessions live in internal storage; the two files differ only in cardList length, two
		// cards against three.
		File sessions = new File(app.getFilesDir(), "ann/sessions/Mar2015");
		File two = file(sessions, "Session1.dat");
		File three = file(sessions, "Session2.dat");
		new FileWriter(two).append("{\"deck\":{\"tOs\":{},\"sSize\":10,\"op\":0,\"cardList\":[{},{}]}}").close();
		new FileWriter(three).append("{\"deck\":{\"tOs\":{},\"sSize\":10,\"op\":0,\"cardList\":[{},{},{}]}}").close();
		DeviceStorageInfoActivity a = start(true);

		a.findViewById(R.id.clearPracticeBtn).performClick();
		// The practice confirmation reuses the image dialog's OK button id.
		ShadowDialog.getLatestDialog().findViewById(R.id.deleteAllImagesOKButton).performClick();
		assertFalse(two.exists());
		assertTrue(three.exists());
	}

	@Test
	public void unmountedStorageShowsNotAvailable() {
		// Without mounting or stats, all three size texts read N/A and the gauge and image delete
		// button are disabled.
		DeviceStorageInfoActivity a = start(false);
		assertEquals("N/A", text(a, R.id.externalAvailableText));
		assertEquals("N/A", text(a, R.id.amountUsedBySaves));
		assertEquals("N/A", text(a, R.id.externalEndText));
		assertFalse(a.findViewById(R.id.externFuelGuage).isEnabled());
		assertFalse(a.findViewById(R.id.clearImageCache).isEnabled());
	}
}
