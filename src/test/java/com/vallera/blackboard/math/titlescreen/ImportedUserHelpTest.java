/*
 * Opens the imported-user help through TitleScreen.showUserImportPopup and checks what the dialog
 * holds. It must be a showing HyperTextHelpWithImageDialog that does not close on a touch outside.
 * Inside the scroll view it shows a title, an image and a body whose HTML has been turned into
 * styled text.
 */
package com.vallera.blackboard.math.titlescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.TitleScreen;
import com.vallera.blackboard.math.arithmetic.dialogs.HyperTextHelpWithImageDialog;
import com.vallera.blackboard.math.arithmetic.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The imported-user help, built as showUserImportPopup builds it: title, image and HTML text. */
@RunWith(RobolectricTestRunner.class)
public class ImportedUserHelpTest {

	@Test
	public void importPopupShowsTitleImageAndHtml() {
		TitleScreen screen = Robolectric.buildActivity(TitleScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// The popup is opened by a direct call on a started TitleScreen, not through a user
		// action.
		screen.showUserImportPopup();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof HyperTextHelpWithImageDialog && dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
		// Content frame, then scroll view, then a layout whose children are, in order, title,
		// image and body text; the child indices below depend on that order.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup layout = (ViewGroup) scroll.getChildAt(0);
		assertEquals(screen.getString(R.string.importedUserHelpTitle), ((TextView) layout.getChildAt(0)).getText().toString());
		// The image must come from the imported_user_help drawable resource.
		assertEquals(R.drawable.imported_user_help, shadowOf(((ImageView) layout.getChildAt(1)).getDrawable()).getCreatedFromResId());
		CharSequence text = ((TextView) layout.getChildAt(2)).getText();
		// No literal "<b>" tag is left in the text and at least one StyleSpan is present, which
		// shows the HTML was parsed into spans; the [0] index throws if there is none.
		assertFalse(text.toString().contains("<b>"));
		assertNotNull(((Spanned) text).getSpans(0, text.length(), StyleSpan.class)[0]);
	}
}
