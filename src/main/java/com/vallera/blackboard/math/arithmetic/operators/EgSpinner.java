/*
 * A plain Spinner subclass whose only constructor is the two-argument one that layout inflation
 * calls.
 */
package com.vallera.blackboard.math.arithmetic.operators;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The app's spinner, inflated from layouts.
 */
public class EgSpinner extends Spinner {

	public EgSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
