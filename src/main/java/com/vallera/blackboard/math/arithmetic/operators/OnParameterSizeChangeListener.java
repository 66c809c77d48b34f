/*
 * Callbacks through which a size selector reports a new size, passing itself as the view.
 */
package com.vallera.blackboard.math.arithmetic.operators;

import android.view.View;

public interface OnParameterSizeChangeListener 
{
	public void parameterSizeChange(int size, View sizeSelectorView);
	public void decimalPointChange(int size, View sizeSelectorView);
}
