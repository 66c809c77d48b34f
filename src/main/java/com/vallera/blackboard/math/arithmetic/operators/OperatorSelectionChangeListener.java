/*
 * Callback reporting a selected operator code together with a view.
 */
package com.vallera.blackboard.math.arithmetic.operators;

import android.view.View;

public interface OperatorSelectionChangeListener {
    public void operatorChange(int operatorSelector, View aView);
}
