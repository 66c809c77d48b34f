/*
 * Shows a popup with three image buttons for picking one of three options, indexed 0 to 2, and
 * reports the pick through a listener. The constructor fills the slots in an order that depends on
 * the current option and records which index each slot stands for. It then attaches touch handlers
 * and shows the popup at once. A press on any slot sends that slot's index to the listener and
 * closes the popup.
 */
package com.vallera.blackboard.math.arithmetic.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.vallera.blackboard.math.arithmetic.main.R;

public class SmileyScorePopupWindow extends
		PopupWindow {

    public interface OnSmileyScoreChangeListener
    {
        public void resourceChange(int resourceIndex);
    }
    private OnSmileyScoreChangeListener mListener = null;
    /**
     * Option index reported by each slot; set in the constructor's switch and read by the touch
     * handlers.
     */
    private int top_image;
    private int middle_image;
    private int bottom_image;

    public SmileyScorePopupWindow(Context context) {
		super(context);
	}

	public SmileyScorePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmileyScorePopupWindow(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Builds, wires and shows the popup in one step; parentWidth becomes the popup width and
	 * aPoint the offset used for placement.
	 */
	public SmileyScorePopupWindow(Activity context, int parentWidth,
			Point aPoint, OnSmileyScoreChangeListener listener,
			int currentImage) {
		super(context);

		// Inflate the layout for the popup
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// First, find the group for the smiley score button.
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.smiley_score_popup);

		// Inflate the popup group with the defined selections.
		View popupView = layoutInflater.inflate(
				R.layout.smiley_score_popup_selection, viewGroup);

        mListener = listener;

		// When the group was found, inflate attaches the layout to it and returns the group, so
		// these lookups search that group.
		ImageView topImageView = (ImageView)popupView.findViewById(R.id.popup_smiley_on_btn);
		ImageView middleImageView = (ImageView)popupView.findViewById(R.id.popup_score_on_btn);
		ImageView bottomImageView = (ImageView)popupView.findViewById(R.id.popup_smiley_off_btn);

        // In every case the bottom slot holds the current option and the other two hold the rest,
        // each image tied to one index: 0 with the review image, 1 with smiley, 2 with score. For
        // example, currentImage 1 gives top 2, middle 0, bottom 1; any value other than 0 or 1 is
        // handled as 2.
        switch (currentImage)
        {
            case 0:
                topImageView.setImageResource(R.drawable.smiley_button_on);
                middleImageView.setImageResource(R.drawable.score_button_on);
                bottomImageView.setImageResource(R.drawable.review_button_off);
                top_image = 1;
                middle_image = 2;
                bottom_image = 0;
                break;
            case 1:
                topImageView.setImageResource(R.drawable.score_button_on);
                middleImageView.setImageResource(R.drawable.review_button_off);
                bottomImageView.setImageResource(R.drawable.smiley_button_on);
                top_image = 2;
                middle_image = 0;
                bottom_image = 1;
                break;
            default:
                topImageView.setImageResource(R.drawable.smiley_button_on);
                middleImageView.setImageResource(R.drawable.review_button_off);
                bottomImageView.setImageResource(R.drawable.score_button_on);
                top_image = 1;
                middle_image = 0;
                bottom_image = 2;
                break;
        }

        // Acts on the press itself rather than the release; returning false lets the image view
        // still receive the event.
        topImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    mListener.resourceChange(top_image);
                    dismiss();
                }

                return false;
            }
        });

        middleImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    mListener.resourceChange(middle_image);
                    dismiss();
                }

                return false;
            }
        });

        bottomImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    mListener.resourceChange(bottom_image);
                    dismiss();
                }

                return false;
            }
        });


		setContentView(popupView);

		/* Set popup window settable properties */
		setFocusable(true);
		// Width follows the caller's value; height wraps the inflated content.
		setWidth(parentWidth);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// A fully transparent background, so only the inflated layout is visible.
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.AnimationPopup);

        // Called last so content, size, background and animation are in place when the window
        // appears; with BOTTOM | LEFT gravity, aPoint is measured from the bottom-left corner.
        showAtLocation(popupView, Gravity.BOTTOM | Gravity.LEFT, aPoint.x, aPoint.y);
	}

}
