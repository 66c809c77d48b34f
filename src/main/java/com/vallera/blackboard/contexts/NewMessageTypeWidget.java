/*
 * Shows up to three distinct image resources in three image slots and hides a slot again on
 * request. Both constructors inflate the layout into this view and then call initView, which finds
 * the three ImageViews and hides them all. setNewType puts a new resource in the first hidden
 * slot, and clearType hides the slot holding a given resource. The int fields record which
 * resource each slot shows, with 0 meaning the slot is empty.
 */
package com.vallera.blackboard.contexts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallera.blackboard.math.arithmetic.main.R;

public class NewMessageTypeWidget extends LinearLayout
{
	ImageView firstType;
	ImageView secondType;
	ImageView thirdType;
	
	/**
	 * Resource id shown by each slot, or 0 while it is empty; both setNewType and clearType match
	 * against these, so calling setNewType(0) does nothing.
	 */
	int firstTypeImage, secondTypeImage, thirdTypeImage;
	
	public NewMessageTypeWidget(Context context)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.new_message_type_widget, this);
		initView();
	}

	public NewMessageTypeWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.new_message_type_widget, this);
		initView();
	}

	/**
	 * Must run after inflate, because findViewById only searches children already added to this
	 * view.
	 */
	private void initView()
	{
		firstType = (ImageView)this.findViewById(R.id.TypeOne);
		secondType = (ImageView)this.findViewById(R.id.TypeTwo);
		thirdType = (ImageView)this.findViewById(R.id.TypeThree);
		firstType.setVisibility(GONE);
		secondType.setVisibility(GONE);
		thirdType.setVisibility(GONE);
	    return;
	}
	
	/**
	 * Ignores a resource already shown and drops it when all three slots are visible; e.g. after
	 * adding A then B, a repeated A is skipped and C fills the third slot.
	 */
	public void setNewType(int resId)
	{
		if((firstTypeImage != resId) && (secondTypeImage != resId) && (thirdTypeImage != resId))
		{
			if(firstType.getVisibility() == GONE)
			{
				firstType.setVisibility(VISIBLE);
				firstType.setImageResource(resId);
				firstTypeImage = resId;
			}
			else if(secondType.getVisibility() == GONE)
			{
				secondType.setVisibility(VISIBLE);
				secondType.setImageResource(resId);
				secondType.setTag(resId);				
				secondTypeImage = resId;
			}
			else if(thirdType.getVisibility() == GONE)
			{
				thirdType.setVisibility(VISIBLE);
				thirdType.setImageResource(resId);
				thirdType.setTag(resId);			
				thirdTypeImage = resId;
			}
		}
	}
	
	/**
	 * Hides only the first slot matching the id; the others keep their places, so the next
	 * setNewType refills the earliest gap.
	 */
	public void clearType(int type)
	{
		if(firstTypeImage == type)
		{
			firstType.setVisibility(GONE);
			firstTypeImage = 0;
		}
		else if(secondTypeImage == type)
		{
			secondType.setVisibility(GONE);
			secondTypeImage = 0;
		}
		else if(thirdTypeImage == type)
		{
			thirdType.setVisibility(GONE);
			thirdTypeImage = 0;
		}
	}
}
