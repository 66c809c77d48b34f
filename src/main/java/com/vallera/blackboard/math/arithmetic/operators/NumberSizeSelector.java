/*
 * A row of four digit buttons and an operator label lets the user choose a digit count from 1 to
 * 4, shown by lighting that many buttons from the first as pressed. Touches on the buttons go
 * through one listener that works out the new count. The count is stored in mSelected, and the
 * registered OnParameterSizeChangeListener is told. setMaxDigits and numberDigitsForDemo turn off
 * the higher buttons, while onDraw and setButtonState redo the pressed pattern from mSelected.
 */
package com.vallera.blackboard.math.arithmetic.operators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;

import java.util.concurrent.atomic.AtomicInteger;

public class NumberSizeSelector extends LinearLayout{
	
	OnParameterSizeChangeListener mListener;
	String operator;
    Button digit1;
    Button digit2;
    Button digit3;
    Button digit4;
    /**
     * Current digit count, starting at 1; setButtonState maps it to pressed buttons.
     */
    AtomicInteger mSelected = new AtomicInteger(1);
    Typeface tf = null;
	
	public NumberSizeSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.parameter_width, this);
		
		initView();
	}

	private void initView()
	{
        // Loaded once per view here; setOperator reuses it, so initView must run before that call,
        // as both constructors ensure.
        tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/vga-db.ttf");
        digit1 = (Button)findViewById(R.id.Parameter1);
        digit1.setTypeface(tf);
        digit1.setOnTouchListener(ButtonSelectionListener);
        digit2 = (Button)findViewById(R.id.Parameter2);
        digit2.setTypeface(tf);
        digit2.setOnTouchListener(ButtonSelectionListener);
        digit3 = (Button)findViewById(R.id.Parameter3);
        digit3.setTypeface(tf);
        digit3.setOnTouchListener(ButtonSelectionListener);
        digit4 = (Button)findViewById(R.id.Parameter4);
        digit4.setTypeface(tf);
        digit4.setOnTouchListener(ButtonSelectionListener);
	}
	
	  public NumberSizeSelector(Context context) {
		super(context);
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.parameter_width, this);

		initView();
	}

    @Override
    public void onDraw(Canvas canvas)
    {
	    // Pressed state is set by code, not by the buttons' own touches, so each draw restores the
	    // pattern from mSelected.
	    setButtonState();        
	    super.onDraw(canvas);
    }

	public void setOnParameterSizeChangeListener(
		OnParameterSizeChangeListener listener)
	{
		mListener = listener;		
	}
	
	public void setOperator(String op) 
	{
		operator = op;
		TextView tv = (TextView) findViewById(R.id.operatorText);
		tv.setText(operator);
        tv.setTypeface(tf);
	}
	
	public void setMaxDigits(int maxNum)
	{
		// Hides and disables the buttons above maxNum; 4 or any unlisted value changes nothing,
		// and mSelected is not lowered to fit.
		switch(maxNum)
		{
		case 1:
			digit4.setVisibility(View.INVISIBLE);
			digit4.setEnabled(false);
			digit3.setVisibility(View.INVISIBLE);
			digit3.setEnabled(false);
			digit2.setVisibility(View.INVISIBLE);
			digit2.setEnabled(false);			
			break;
		case 2:
			digit4.setVisibility(View.INVISIBLE);
			digit4.setEnabled(false);
			digit3.setVisibility(View.INVISIBLE);
			digit3.setEnabled(false);			
			break;
		case 3:
			digit4.setVisibility(View.INVISIBLE);
			digit4.setEnabled(false);
			break;
		}
	}

    public void numberDigitsForDemo(int demoNumber)
    {
        // Cases fall through, so 1 disables buttons 2 to 4, 2 disables 3 and 4, and 3 disables
        // only 4; the buttons stay visible.
        switch(demoNumber)
        {
            case 1:
                digit2.setEnabled(false);
            case 2:
                digit3.setEnabled(false);
            case 3:
                digit4.setEnabled(false);

        }
    }

	public int getNuberOfDigits() {
		return mSelected.get();
	}

	public void setSelected(int selection) {
		
		// The listener is told even when the count did not change.
		mSelected.set(selection);
		setButtonState();
		if (mListener != null) {
			mListener.parameterSizeChange(selection, this);
		}
	}

	private void setButtonState() {
		// Counts outside 1 to 4 leave the buttons as they were.
		switch(mSelected.get())
		{
		case 1:
			digit1.setPressed(true);
			digit2.setPressed(false);
			digit3.setPressed(false);
			digit4.setPressed(false);
			break;
		case 2:
			digit1.setPressed(true);
			digit2.setPressed(true);
			digit3.setPressed(false);
			digit4.setPressed(false);
			break;
		case 3:
			digit1.setPressed(true);
			digit2.setPressed(true);
			digit3.setPressed(true);
			digit4.setPressed(false);
			break;
		case 4:
			digit1.setPressed(true);
			digit2.setPressed(true);
			digit3.setPressed(true);
			digit4.setPressed(true);
			break;
		}
	}

    private OnTouchListener ButtonSelectionListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Tapping the highest lit button turns it off; tapping any other sets the count to
            // that button's position. With 3 selected, tapping digit3 gives 2, tapping digit4
            // gives 4, and tapping digit2 gives 2.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                if (view == digit4)
                {
                    if (digit4.isPressed())
                    {
                        setSelected(3);
                    }
                    else
                    {
                        setSelected(4);
                    }
                }
                else if (view == digit3)
                {
                    if (digit3.isPressed() && digit4.isPressed() == false)
                    {
                        setSelected(2);
                    }
                    else
                    {
                        setSelected(3);
                    }
                }
                else if (view == digit2)
                {
                    if (digit2.isPressed() && digit3.isPressed() == false)
                    {
                        setSelected(1);
                    }
                    else
                    {
                        setSelected(2);
                    }
                }
                else if(view == digit1)
                {
                    setSelected(1);
                }

                setButtonState();
            }
            // Returning true keeps the buttons from handling the touch themselves, so their
            // pressed state stays as set here; Android calls this only for enabled buttons, so
            // disabled ones cannot be chosen.
            return true;
        }
    };
}
