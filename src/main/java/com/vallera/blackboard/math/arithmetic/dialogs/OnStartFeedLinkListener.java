package com.vallera.blackboard.math.arithmetic.dialogs;

import android.content.Intent;

/**
 * Receives the ACTION_VIEW intent of a feed link the user tapped.
 */
public interface OnStartFeedLinkListener
{
	void feedSelectionChange(Intent feed);
}
