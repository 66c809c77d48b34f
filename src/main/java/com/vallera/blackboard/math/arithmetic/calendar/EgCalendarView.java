/*
 * Adds gesture detection to a grid: each touch goes through normal grid dispatch first and is then
 * passed to the attached GestureDetector, so gestures are seen even when a cell handles the touch.
 */
package com.vallera.blackboard.math.arithmetic.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.GridView;

public class EgCalendarView extends GridView {

	private GestureDetector mGestureDetector = null;
	
	public EgCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);				
	}
	
	public EgCalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public EgCalendarView(Context context) {
		super(context);
	}
	
	public void setGestureDetector(GestureDetector detector) {
		mGestureDetector = detector;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = super.dispatchTouchEvent(ev);
		// setGestureDetector must be called before touches arrive, and onDestroy only after they
		// stop, or this throws NullPointerException. The detector's result is ignored.
		mGestureDetector.onTouchEvent(ev);
		return result;
	}

	public void onDestroy() {
		mGestureDetector = null;
	}

}
