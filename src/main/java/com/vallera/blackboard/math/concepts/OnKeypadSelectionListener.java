/*
 * Callback reporting a keypad press as an integer key code.
 */
package com.vallera.blackboard.math.concepts;

public interface OnKeypadSelectionListener {

	public void keyPressed(int keyCode);

}
