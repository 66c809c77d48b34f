package com.vallera.blackboard.math.arithmetic.dialogs;

import java.util.List;

/**
 * Reports the row indices marked for removal in EditUserListDialog; null means no selection.
 */
public interface OnRemoveSelectionListener
{
	void removeListSelection(List<Integer> removeList);
}
