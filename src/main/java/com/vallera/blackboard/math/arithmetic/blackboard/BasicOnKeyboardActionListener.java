/*
 * Relays soft-keyboard presses to the activity as key events and gives the cancel key extra work.
 * A cancel key held more than 500 ms toggles a lock flag, and while unlocked the cancel key hides
 * the keyboard view. onKey depends on onPress having first stamped the press time, and onRelease
 * then redraws the cancel key icon and reports the lock state to the activity. The press time and
 * lock flag are static, so every instance shares them, and each new instance clears both.
 */
package com.vallera.blackboard.math.arithmetic.blackboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v4.content.res.ResourcesCompat;
import android.view.KeyEvent;
import android.view.View;

import com.vallera.blackboard.math.arithmetic.main.R;

import java.util.List;

public class BasicOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {
	private BlackBoardMathActivity mTargetActivity = null;
	private CustomKeyboardView keyboardView = null; 
	/**
	 * Stamped by onPress for the cancel key only; onKey subtracts it to get the hold time.
	 */
	private static long longpress = 0;
	private static boolean bLockKeyboard = false;
	
	public BasicOnKeyboardActionListener(Activity targetActivity, CustomKeyboardView keyboard) {
		mTargetActivity = (BlackBoardMathActivity)targetActivity;
		keyboardView = keyboard;
		longpress = 0;
		bLockKeyboard = false;
	}
	
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		long eventTime = System.currentTimeMillis();
		KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, primaryCode, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD|KeyEvent.FLAG_KEEP_TOUCH_MODE);
		if (primaryCode == Keyboard.KEYCODE_CANCEL) {
			// Example: pressed at 1000 ms and delivered at 1600 ms gives 600, which is over 500
			// and flips the lock; 300 leaves it unchanged. If no press was stamped, longpress is 0
			// and the difference is huge, so the lock flips.
			long longpressdration = eventTime - longpress;
			if (longpressdration > 500) {
				bLockKeyboard = bLockKeyboard ? false : true;
			}
			if (!bLockKeyboard) {
				keyboardView.setVisibility(View.GONE);
			}			
		}
		// Every key reaches the activity, the cancel key included, even after the view has been
		// hidden.
		mTargetActivity.dispatchKeyEvent(event);
	}
	
	@Override
	public void onPress(int primaryCode) {
		if (primaryCode == Keyboard.KEYCODE_CANCEL) {
			longpress = System.currentTimeMillis();
		}
	}
	
	/**
	 * Sets the shared lock flag, updates the icon on the first cancel key and tells the activity.
	 */
	public void setKeyboardLocked(boolean bLocked) {
		bLockKeyboard = bLocked;
		List<Keyboard.Key> keyList = keyboardView.getKeyboard().getKeys();
		for (int i = 0; i < keyList.size(); i++) {
			int code = keyList.get(i).codes[0];
			if (code != Keyboard.KEYCODE_CANCEL) {
				continue;
			} else {
				if (bLocked) {
					keyList.get(i).icon = ResourcesCompat.getDrawable(mTargetActivity.getResources(), R.drawable.sym_keyboard_done_locked, null);
				} else {
					keyList.get(i).icon = ResourcesCompat.getDrawable(mTargetActivity.getResources(), R.drawable.sym_keyboard_done_unlocked, null);
				}
				mTargetActivity.lockKeyboard(bLocked);
				break;
			}
		}
	}
	
	@Override
	public void onRelease(int primaryCode) {
		// There is no break here, unlike setKeyboardLocked, so every cancel key on the layout gets
		// the icon and lockKeyboard runs once for each of them.
		if (primaryCode == Keyboard.KEYCODE_CANCEL) {
			List<Keyboard.Key> keyList = keyboardView.getKeyboard().getKeys();
			for (int i = 0; i < keyList.size(); i++) {
				int code = keyList.get(i).codes[0];
				if (code != Keyboard.KEYCODE_CANCEL) {
					continue;
				} else {
					if (bLockKeyboard) {
						keyList.get(i).icon = ResourcesCompat.getDrawable(mTargetActivity.getResources(), R.drawable.sym_keyboard_done_locked, null);
					} else {
						keyList.get(i).icon = ResourcesCompat.getDrawable(mTargetActivity.getResources(), R.drawable.sym_keyboard_done_unlocked, null);
					}
					mTargetActivity.lockKeyboard(bLockKeyboard);
				}
			}
		}
	}
		
	@Override
	public void swipeUp() {		
	}

	@Override
	public void swipeRight() {		
	}

	@Override
	public void swipeLeft() {		
	}

	@Override
	public void swipeDown() {		
	}

	@Override
	public void onText(CharSequence text) {
	}

	/**
	 * onKey, onRelease and setKeyboardLocked all call through mTargetActivity, so call this only
	 * once no more key events will arrive.
	 */
	public void closeActivity() {
		mTargetActivity = null;		
	}
}
