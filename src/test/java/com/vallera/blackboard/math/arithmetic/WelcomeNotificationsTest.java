/*
 * Starts the welcome screen for user ann with the feed host running and AsyncTask work held on a
 * paused executor, then drains the main looper and that executor in turn until both are idle. Each
 * case then inspects the latest popup window, the Eg logo drawable, the files written under
 * external storage and the intents fired by taps. The feed host is started before and stopped
 * after each test; noFeed keeps feed items from arriving, and ClassroomApp supplies a teacher
 * message for the auto-signed-in user.
 */
package com.vallera.blackboard.math.arithmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.demo.R;
import com.vallera.blackboard.math.arithmetic.dialogs.NewFeedNotificationPopup;
import com.vallera.blackboard.math.arithmetic.dialogs.NewMessageNotificationPopup;
import com.vallera.blackboard.math.arithmetic.dialogs.NotificationListPopup;

import classroom.ClassroomApp;
import feedhost.FeedHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

/** News feed (from the feed host stand-in) and teacher messages (from the classroom app stand-in) on the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeNotificationsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Collects AsyncTask work so it runs only when runAll is called; runAll returns how many tasks
	 * it ran.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	/**
	 * The feed cache of user ann on external storage; tests read it to see what was fetched.
	 */
	private final File cache = new File(app.getExternalFilesDir(null), "ann/feedcache.jsn");

	@Before
	public void setUp() throws Exception {
		// Set before any activity is built, so the feed fetch it starts lands on the paused
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FeedHost.start(0);
	}

	@After
	public void tearDown() {
		FeedHost.stop();
	}

	private ActivityController<BlackBoardMathMathematicsActivity> start(Intent i) {
		ActivityController<BlackBoardMathMathematicsActivity> c = Robolectric.buildActivity(BlackBoardMathMathematicsActivity.class, i).setup();
		// A first start shows the What's New note, which is dismissed here so that later popups
		// and dialogs are the ones asserted; on a repeat start this returns the earlier, already
		// dismissed dialog.
		ShadowDialog.getLatestDialog().dismiss();
		// Reports window focus, which setup does not do by itself.
		c.windowFocusChanged(true);
		// A background task may post results to the main thread that queue more tasks, so the loop
		// repeats until a pass of runAll runs nothing.
		do {
			ShadowLooper.idleMainLooper();
		} while (background.runAll() > 0);
		return c;
	}

	private BlackBoardMathMathematicsActivity start() {
		return start(new Intent(app, BlackBoardMathMathematicsActivity.class).putExtra("currentUser", "ann")).get();
	}

	/** Points the feed's proxy at a closed port, so that no feed item arrives. */
	private static void noFeed() throws Exception {
		// Binding port 0 yields a free port; closing it leaves a port nothing listens on, so
		// connections through the proxy are refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
	}

	private PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private int logo(BlackBoardMathMathematicsActivity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.EgLogo)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The touch is a single ACTION_DOWN at (1, 1), with no ACTION_UP.
	 */
	private void touch(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void newFeedColoursTheEgLogo() {
		BlackBoardMathMathematicsActivity a = start();
		assertEquals(R.drawable.full_eg, logo(a));
		ImageView type = (ImageView) a.findViewById(R.id.TypeOne);
		assertTrue(type.isShown());
		assertEquals(R.drawable.new_rss_icn, shadowOf(type.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void firstRunShowsTheLogoHintEvenWithoutFeed() throws Exception {
		noFeed();
		BlackBoardMathMathematicsActivity a = start();

		assertEquals(R.drawable.transparent_eg, logo(a));
		PopupWindow hint = popup();
		assertTrue(hint instanceof NewFeedNotificationPopup && hint.isShowing());
		assertTrue(((TextView) hint.getContentView()).getText().toString().startsWith("Tap the Eg logo"));
		// The hint is recorded per user, under the user name followed by EgLogoHint.
		assertTrue(prefs.getBoolean("annEgLogoHint", false));
		hint.getContentView().performClick();
		assertFalse(hint.isShowing());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void saleItemPopsUpOnceWithItsImageAndOpensItsLink() throws Exception {
		// Marking the hint as seen leaves the popup slot to the sale item.
		prefs.edit().putBoolean("annEgLogoHint", true).commit();
		BlackBoardMathMathematicsActivity a = start();

		PopupWindow sale = popup();
		TextView text = (TextView) sale.getContentView();
		assertEquals("The full version is on sale", text.getText().toString());
		assertNotNull(text.getCompoundDrawables()[0]);
		// The sale item's text reached the cache file on external storage.
		assertTrue(new String(Files.readAllBytes(cache.toPath())).contains("Spring sale"));
		text.performClick();
		assertEquals("http://www.blackboard-feeds.example/sale.html", shadowOf(a).getNextStartedActivity().getDataString());

		// A second start for the same user must leave the latest popup not showing, so the sale
		// item appears only once.
		start();
		assertFalse(popup().isShowing());
	}

	@Test
	public void feedListOpensTappedLinkAndIsCached() throws Exception {
		prefs.edit().putBoolean("annEgLogoHint", true).commit();
		BlackBoardMathMathematicsActivity a = start();
		popup().dismiss();

		shadowOf(a).clickMenuItem(R.id.egNote);
		ShadowDialog.getLatestDialog().findViewById(R.id.viewNotificationsBtn).performClick();
		assertTrue(popup() instanceof NotificationListPopup);
		ListView list = (ListView) popup().getContentView();
		assertEquals(2, list.getCount());
		assertTrue(new String(Files.readAllBytes(cache.toPath())).contains("New worksheets"));
		// Position 1 is the second of the two items; a null view is enough for performItemClick.
		list.performItemClick(null, 1, 1);
		assertEquals("http://www.blackboard-feeds.example/news.html", shadowOf(a).getNextStartedActivity().getDataString());
		assertFalse(popup().isShowing());
	}

	@Test
	public void feedListLoadsItsImagesOffTheUiThread() throws Exception {
		prefs.edit().putBoolean("annEgLogoHint", true).commit();
		BlackBoardMathMathematicsActivity a = start();
		popup().dismiss();
		shadowOf(a).clickMenuItem(R.id.egNote);
		ShadowDialog.getLatestDialog().findViewById(R.id.viewNotificationsBtn).performClick();
		ListView list = (ListView) popup().getContentView();
		// Runs the work queued by opening the list and lets its results post to the main thread.
		background.runAll();
		ShadowLooper.idleMainLooper();

		// A fresh row view has no image yet, because its image load has only been queued.
		ImageView image = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.itemImage);
		assertEquals(null, image.getDrawable());
		background.runAll();
		ShadowLooper.idleMainLooper();
		assertNotNull(image.getDrawable());
		// A second fresh row gets its image at once, and the zero from runAll shows that no new
		// load was queued for it.
		ImageView again = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.itemImage);
		assertNotNull(again.getDrawable());
		assertEquals(0, background.runAll());
	}

	@Test
	public void autoSignedInUserGetsHintThenTeacherMessage() throws Exception {
		noFeed();
		File messages = ClassroomApp.install(app, "ann_lee");
		// Two accounts, so TitleScreen signs in the first one, ann, by itself; un gives its full
		// name.
		prefs.edit().putString("Accounts", "[{\"un\":\"Ann Lee\",\"nn\":\"Annie\",\"an\":\"ann\",\"g\":0,\"bm\":1,\"by\":2010},"
				+ "{\"nn\":\"Guest\",\"an\":\"defaultUser\",\"g\":0,\"bm\":0,\"by\":0}]").commit();
		TitleScreen title = Robolectric.buildActivity(TitleScreen.class).setup().get();
		// The intent TitleScreen started is passed into start(), so the welcome screen gets the
		// same extras, auto-sign-in included.
		ActivityController<BlackBoardMathMathematicsActivity> c = start(shadowOf(title).getNextStartedActivity());
		BlackBoardMathMathematicsActivity a = c.get();

		assertTrue(((TextView) popup().getContentView()).getText().toString().startsWith("You are automatically signed in"));
		assertEquals(R.drawable.full_eg, logo(a));
		popup().dismiss();
		// Losing and regaining focus, then draining both queues, lets the screen raise its next
		// popup once the sign-in note is dismissed.
		c.windowFocusChanged(false);
		c.windowFocusChanged(true);
		do {
			ShadowLooper.idleMainLooper();
		} while (background.runAll() > 0);

		PopupWindow note = popup();
		assertTrue(note instanceof NewMessageNotificationPopup);
		assertEquals("Ms Lee: Well done on your sums!", ((TextView) note.getContentView()).getText().toString());
		// A touch on the message closes it and opens the notification list holding the one
		// message.
		touch(note.getContentView());
		assertFalse(note.isShowing());
		assertTrue(popup() instanceof NotificationListPopup);
		assertEquals(1, ((ListView) popup().getContentView()).getCount());
		// Waits in real time, up to 50 tries 100 ms apart (about five seconds), for the read flag
		// rd to reach the messages file; the assert after it fails if the flag never appears.
		for (int i = 0; i < 50 && !new String(Files.readAllBytes(messages.toPath())).contains("\"rd\":true"); i++)
			Thread.sleep(100);
		assertTrue(new String(Files.readAllBytes(messages.toPath())).contains("\"rd\":true"));

		shadowOf(a).clickMenuItem(R.id.egNote);
		Dialog options = ShadowDialog.getLatestDialog();
		assertTrue(options.findViewById(R.id.viewTeacherMesgsBtn).isEnabled());
		options.findViewById(R.id.viewTeacherMesgsBtn).performClick();
		assertTrue(popup() instanceof NotificationListPopup && popup().isShowing());
	}
}
