/*
 * Full-width custom dialog showing a title and a list, built from a layout and view ids passed in
 * at construction. Setters store the title, adapter, item-click listener and gesture detector;
 * onCreate applies them when the views are first built, and only the title and adapter are also
 * pushed to views that already exist. So the click listener and gesture detector must be set
 * before the first show. Every cancel path resets the window animation to the platform dialog
 * animation, while animate cancels with a caller-chosen animation and can show the dialog again.
 */
package com.vallera.blackboard.math.arithmetic.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;

public class EgAlertDialog extends Dialog implements DialogInterface.OnCancelListener 
{
	private int width = 0;
	private String mTitle;
	private int mTitleResource = 0;
	private int mBodyResource = 0;
	private int mLayout = 0;
	private TextView mTitleView = null;
	private BaseAdapter mAdapter;
	private AdapterView.OnItemClickListener mlistener;
	private ListView mListView = null;
	private GestureDetector mGestureDetector = null;
	private String mSelectedDate = null;
	private Typeface mTf;

	public EgAlertDialog (Context context, Typeface tf, int layout, int titleResource, int bodyResource) 
	{
		super (context, R.style.EgAlertDialog);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// Screen width in pixels, read once here; onCreate sizes the window to 40 pixels less.
		width = metrics.widthPixels;
		mTf = tf;
		mBodyResource = bodyResource;
		mTitleResource = titleResource;
		mLayout = layout;
	}
	protected void onCreate (Bundle savedInstanceState) 
	{
	    super .onCreate (savedInstanceState);
	    // Must run before setContentView, since window features cannot be requested after content
	    // is set.
	    requestWindowFeature (Window.FEATURE_NO_TITLE);
	    setContentView (mLayout);
	    getWindow().setLayout(width - 40, WindowManager.LayoutParams.WRAP_CONTENT);
	    
	    mTitleView = (TextView)findViewById (mTitleResource);
	    mTitleView.setTypeface (mTf);
	    mTitleView.setText (mTitle);
	    mListView = (ListView)findViewById (mBodyResource);
	    mListView.setOnItemClickListener (mlistener);
	    mListView.setAdapter (mAdapter);
	    
	    mListView.setDivider (ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.light_grey_divider, null));
	    mListView.setDividerHeight (1);
	    setCanceledOnTouchOutside (true);
	    if (mGestureDetector != null)
	    {
	    	mListView.setOnTouchListener (new View.OnTouchListener ()
		    {
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					// The detector's result decides whether the list still gets the touch;
					// returning true keeps it from scrolling or firing item clicks.
					return mGestureDetector.onTouchEvent (event);
				}	    	
		    });
	    }
	}
	public void onCancel (DialogInterface dialog) 
	{
		getWindow().setWindowAnimations (android.R.style.Animation_Dialog);
		super.cancel();
	}
	public void setTitle (String title)
	{
		mTitle = title;
		if (mTitleView != null)
		{
			mTitleView.setText (title);
		}
	}
	public void setAdapter (BaseAdapter adapter)
	{
		mAdapter = adapter;
		if (mListView != null)
		{
			 mListView.setAdapter(mAdapter);
		}
	}
	/**
	 * Only stored; onCreate attaches it, so setting it after the first show has no effect.
	 */
	public void setListOnItenClickListener (AdapterView.OnItemClickListener listener)
	{
		mlistener = listener;
	}
	/**
	 * Plain storage for callers; nothing else in this dialog reads it.
	 */
	public void setSelectedDate (String date)
	{
		mSelectedDate = date;
	}
	public String getSelectedDate()
	{
		return mSelectedDate;
	}
	/**
	 * Only stored; the list's touch listener is attached in onCreate and only if this was already
	 * set.
	 */
	public void setGestureDetector (GestureDetector gd)
	{
		mGestureDetector = gd;
	}
	@Override
	public boolean onTouchEvent (MotionEvent event)
	{
		// The detector sees the event but the dialog's own result is returned, so gestures never
		// mark the event as consumed.
		boolean result = super.onTouchEvent (event);
		if (mGestureDetector != null)
		{
			mGestureDetector.onTouchEvent (event);
		}
		return result;
	}
	public void animate (int  animation, boolean bShow)
	{
		getWindow().setWindowAnimations (animation);
		// Calls super.cancel directly so the overridden cancel does not replace the animation just
		// set.
		super.cancel();
		if (bShow)
		{
			// Shows again after cancelling, so the chosen animation plays for both the exit and
			// the re-show.
			show();
		}
	}
	@Override
	public void cancel()
	{
		// Resets to the platform animation so a custom one left by animate does not play on an
		// ordinary cancel.
		getWindow().setWindowAnimations (android.R.style.Animation_Dialog);
		super.cancel();
	}
	@Override
	public void onBackPressed()
	{
		// Back goes through super.cancel with the platform animation, the same as cancel.
		getWindow().setWindowAnimations (android.R.style.Animation_Dialog);
		super.cancel();
	}
}
