package com.vallera.blackboard.math.arithmetic.blackboard;

import static com.vallera.blackboard.math.arithmetic.blackboard.PracticeSessionTest.start;
import static com.vallera.blackboard.math.arithmetic.blackboard.PracticeSessionTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import com.vallera.blackboard.math.arithmetic.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/** The practice keypad: hide key tap and hold, and the menu's lock and mute items. */
@RunWith(RobolectricTestRunner.class)
public class PracticeKeypadTest {

	private static int hideIcon(CustomKeyboardView kv) {
		for (Keyboard.Key k : kv.getKeyboard().getKeys()) {
			if (k.codes[0] == Keyboard.KEYCODE_CANCEL) {
				return shadowOf(k.icon).getCreatedFromResId();
			}
		}
		return 0;
	}

	private static String menuTitle(BlackBoardMathActivity a, int id) {
		Menu menu = new RoboMenu(a);
		a.onPrepareOptionsMenu(menu);
		return menu.findItem(id).getTitle().toString();
	}

	@Test
	public void hideKeyTapHoldAndMenuLockAndMute() throws Exception {
		ActivityController<BlackBoardMathActivity> c = start("eve");
		BlackBoardMathActivity a = c.get();
		CustomKeyboardView kv = (CustomKeyboardView) a.findViewById(R.id.keyboardView);

		// The first key press is slow (the keypad builds its key preview), so an empty Del goes first.
		tap(a, 67, 0);
		// Locked at first: a tap leaves it on screen.
		assertEquals(View.VISIBLE, kv.getVisibility());
		assertEquals(R.drawable.sym_keyboard_done_locked, hideIcon(kv));
		tap(a, Keyboard.KEYCODE_CANCEL, 0);
		assertEquals(View.VISIBLE, kv.getVisibility());
		assertEquals(a.getString(R.string.unlock_keyboard), menuTitle(a, Menu.FIRST + 1));

		// Holding unlocks (and hides); the choice is kept for the user.
		tap(a, Keyboard.KEYCODE_CANCEL, 600);
		assertEquals(View.GONE, kv.getVisibility());
		assertEquals(R.drawable.sym_keyboard_done_unlocked, hideIcon(kv));
		c.pause().resume();
		assertEquals(View.GONE, kv.getVisibility());

		// Touching the answer box brings it back; a tap hides it again.
		long t = SystemClock.uptimeMillis();
		a.findViewById(R.id.AnswerEditText).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.VISIBLE, kv.getVisibility());
		tap(a, Keyboard.KEYCODE_CANCEL, 0);
		assertEquals(View.GONE, kv.getVisibility());

		assertEquals(a.getString(R.string.lock_keyboard), menuTitle(a, Menu.FIRST + 1));
		shadowOf(a).clickMenuItem(Menu.FIRST + 1);
		assertEquals(View.VISIBLE, kv.getVisibility());
		assertEquals(R.drawable.sym_keyboard_done_locked, hideIcon(kv));
		tap(a, Keyboard.KEYCODE_CANCEL, 0);
		assertEquals(View.VISIBLE, kv.getVisibility());

		AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertEquals(a.getString(R.string.mute), menuTitle(a, Menu.FIRST));
		shadowOf(a).clickMenuItem(Menu.FIRST);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(a.getString(R.string.unmute), menuTitle(a, Menu.FIRST));
		shadowOf(a).clickMenuItem(Menu.FIRST);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
