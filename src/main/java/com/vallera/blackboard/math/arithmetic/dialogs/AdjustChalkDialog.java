/*
 * Dialog for choosing chalk color and size, handing the values to a SelectColorView and reporting
 * them back through OnChalkChangedListener when Done is pressed. The color lives in a Paint passed
 * to the view, and the size is kept in a field that the seek bar, the restore-defaults link and
 * the Done button all read and write. Only Done calls the listener, so closing the dialog any
 * other way reports nothing.
 */
package com.vallera.blackboard.math.arithmetic.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;

public class AdjustChalkDialog extends Dialog 
{
	/**
	 * Static, so every instance shares this Paint; onCreate replaces it each time a dialog is
	 * created.
	 */
	private static Paint mCenterPaint;
    /**
     * This interface will be used to report the dialog's result when done.
     */
	public interface OnChalkChangedListener 
    {
        void colorChanged(int color, int chalkSize);
    }
    private OnChalkChangedListener mListener;
    private int mInitialColor;
    private View scView;
    /**
     * Static and shared across instances; each constructor overwrites it with the caller's line
     * size.
     */
    private static int chalkSize;
    private Button doneButton;
    private SeekBar seekBar;
    private TextView restoreDefaults;

    public AdjustChalkDialog(Context context, OnChalkChangedListener listener,
            int initialColor, int lineSize) 
    {
        super(context,R.style.MessageFeedDialog);
        mListener = listener;
        mInitialColor = initialColor;
        chalkSize = lineSize;
    }
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adjust_chalk);
        mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCenterPaint.setColor(mInitialColor);
		mCenterPaint.setStrokeWidth(2);
		scView = findViewById(R.id.scView);
		((SelectColorView)scView).initView(mListener, mCenterPaint, mInitialColor, chalkSize);
		TextView chalkSizeLabel = (TextView)findViewById (R.id.selectChalkSize);
		chalkSizeLabel.setText("Chalk Size:");
		
		final int SEEK_BAR_PAD = 10;
		final int SEEK_BAR_MAX = 10;
		
		seekBar = (SeekBar) findViewById(R.id.chalkSizeSelectBar);
		seekBar.setMax(SEEK_BAR_MAX);
		// The bar runs 0..10 and stands for chalk sizes 2..12 through a fixed offset of 2; a size
		// of 6 shows as progress 4.
		seekBar.setProgress(chalkSize - 2);
		seekBar.setPadding(0, SEEK_BAR_PAD, 0, SEEK_BAR_PAD);
		
		seekBar.setOnSeekBarChangeListener (new SeekBar.OnSeekBarChangeListener() 
		{	
			@Override
			public void onStopTrackingTouch(SeekBar arg0) 
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) 
			{
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) 
			{
				// Only a user drag changes the size; programmatic setProgress calls, as in restore
				// defaults, still refresh the view with the current size.
				if (fromUser)
				{
					chalkSize = progress + 2;
				}
				((SelectColorView)scView).setChalkSize(chalkSize);
				scView.invalidate();
			}
		});
		
		doneButton = (Button) findViewById(R.id.doneButton);
		doneButton.setText(R.string.done);
		doneButton.setOnClickListener(new View.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
	            if (v == doneButton)
	            {
	            	// Reports the Paint's current color, which the color view or restore defaults
	            	// may have changed since the dialog opened.
	            	mListener.colorChanged(mCenterPaint.getColor(), chalkSize);
				    dismiss();
	            }
	        }
		});
		restoreDefaults = (TextView) findViewById(R.id.restoreDefaults);
		restoreDefaults.setText(Html.fromHtml("<u>Restore Defaults</u>"));
		restoreDefaults.setTextColor(0xFF3392E3);
		restoreDefaults.setOnClickListener (new View.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
	            if (v == restoreDefaults)
	            {
	            	// Resets to size 6 and cyan without telling the listener; the caller only
	            	// learns of it when Done is pressed.
	            	chalkSize = 6;
	            	mCenterPaint.setColor(Color.CYAN);
	            	((SelectColorView)scView).setChalkSize(chalkSize);
	            	seekBar.setProgress(chalkSize - 2);
	            	scView.invalidate();
	            }
	        }
		});
    }
}
