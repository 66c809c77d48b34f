/*
 * Popup listing registered users, where each row's remove button toggles that user in a pending
 * removal selection. The selection holds the Integer tags of the pressed buttons; every toggle
 * passes the list to OnRemoveSelectionListener and enables the remove-selection control only while
 * it has entries. Row taps go to the caller's item listener, the remove-selection control uses the
 * caller's touch listener, and dismiss reports a null selection before dropping its references.
 */
package com.vallera.blackboard.math.arithmetic.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.blackboard.math.titlescreen.EditUserListAdapter;
import com.vallera.blackboard.math.titlescreen.RegisteredUser;

import java.util.ArrayList;
import java.util.List;

public class EditUserListDialog extends PopupWindow 
{
	/**
	 * Holds button tags, so the adapter's remove buttons are expected to carry Integer tags.
	 */
	private List<Integer> selectedUserList = new ArrayList<Integer>();
	private TextView removeSelection;
	private String[] userArray = null;
	private OnRemoveSelectionListener mUserRemoveListener = null;
	private Toast currentToast = null;
	
	@SuppressLint("ShowToast")
	public EditUserListDialog (Activity context,
								int width,
								AdapterView.OnItemClickListener userSelectedListener,
								View.OnTouchListener removeUserListener,
								OnRemoveSelectionListener removeSelectedListener,
								ArrayList<RegisteredUser> userList )
	{
		super (context);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout viewGroup = (LinearLayout) context.findViewById (R.id.bikeList_popup);
		View layout = layoutInflater.inflate (R.layout.user_edit_dialog, viewGroup);
		// A single empty Toast is created up front so displayToast can reuse it by changing its
		// text.
		currentToast = Toast.makeText(context,"", Toast.LENGTH_SHORT);
		
		userArray = new String[userList.size()];
		int i=0;
		for (RegisteredUser ru: userList)
		{
			userArray[i] = ru.userName;
			i++;
		}

		mUserRemoveListener = removeSelectedListener;
		// Toggles a user's remove button and reports the current selection
		View.OnTouchListener removeBtnListener = new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					Button removeBtn = (Button) v;
					// The pressed state doubles as the toggle flag: pressed means selected for
					// removal.
					if (removeBtn.isPressed())
					{
						removeBtn.setPressed(false);
						// The Integer cast selects remove(Object), so the tag value is removed,
						// not the entry at that index.
						selectedUserList.remove((Integer)removeBtn.getTag());
					}
					else
					{
						removeBtn.setPressed(true);
						selectedUserList.add ((Integer) removeBtn.getTag());
					}
					// Passes the live list, not a copy, so later toggles change what the listener
					// received.
					mUserRemoveListener.removeListSelection(selectedUserList);
					if (selectedUserList.size() == 0)
					{
					    removeSelection.setEnabled (false);
					}
					else
					{
						removeSelection.setEnabled (true);
					}

				}
				// Consuming every touch stops the button's own touch handling from resetting the
				// pressed state set here.
				return true;
			}
		};
		
		ListView list = (ListView) layout.findViewById (R.id.list);
		EditUserListAdapter adapter = new EditUserListAdapter(context, removeBtnListener, userList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(userSelectedListener);
		
		removeSelection = (TextView) layout.findViewById (R.id.RemoveSelectionFromList);
		removeSelection.setOnTouchListener (removeUserListener);
		// Starts disabled because nothing is selected yet.
		removeSelection.setEnabled (false);
		
		
		setContentView (layout);
		setFocusable (true);
		setWidth (width);
		setHeight (WindowManager.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
		showAtLocation (layout, Gravity.CENTER, 0, 0);
	}
	public EditUserListDialog (Context context)
	{
		super (context);
	}
	
	public EditUserListDialog (Context context, AttributeSet attrs) 
	{
		super (context, attrs);
	}
	
	public EditUserListDialog (Context context, AttributeSet attrs, int defStyle) 
	{
		super (context, attrs, defStyle);
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
		// A null selection tells the listener the pending removals were cleared by closing.
		mUserRemoveListener.removeListSelection(null);
		selectedUserList = null;
		mUserRemoveListener = null;
		removeSelection = null;
		currentToast = null;
		if (userArray != null)
		{
			userArray = null;
		}
	}
	private void displayToast (String message)
	{
		if (currentToast != null)
		{
			currentToast.setText (message);
			currentToast.show();
		}
	}
}
