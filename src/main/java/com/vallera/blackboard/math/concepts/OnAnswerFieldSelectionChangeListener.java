/*
 * Callback reporting which answer field became selected, with its name and view.
 */
package com.vallera.blackboard.math.concepts;

import android.view.View;

public interface OnAnswerFieldSelectionChangeListener {
		
	public void selectionChange(String selectedFieldName, View view);

}
