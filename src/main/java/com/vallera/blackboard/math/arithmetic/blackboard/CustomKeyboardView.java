package com.vallera.blackboard.math.arithmetic.blackboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

/**
 * The on-screen number pad. It can slide in when it is shown.
 */
public class CustomKeyboardView extends KeyboardView {

	public CustomKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showWithAnimation(Animation animation) {
		setVisibility(View.VISIBLE);
		startAnimation(animation);
	}
}
