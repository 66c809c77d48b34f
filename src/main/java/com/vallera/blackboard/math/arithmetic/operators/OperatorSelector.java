/*
 * Inflates a four-button operator picker into this LinearLayout and keeps the chosen operator in
 * mSelected. A touch-down on a button stores that button's operator, tells the registered
 * listener, then restyles the buttons so only the chosen one looks pressed and carries a light
 * text shadow. The same styling is reapplied before each draw and whenever the window regains
 * focus. setSelectedOperator changes the value from code without telling the listener.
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

import com.vallera.blackboard.math.arithmetic.main.R;

import java.util.concurrent.atomic.AtomicInteger;

public class OperatorSelector extends LinearLayout {

	// 0 = addition, 1 = subtraction, 2 = multiplication, 3 = division
	AtomicInteger mSelected = new AtomicInteger( 1 );
	/**
	 * Optional; when null, touches still change the selection but nobody is told.
	 */
	private OperatorSelectionChangeListener mListener;
	Button addBtn;
	Button subBtn;
	Button multBtn;
	Button divBtn;
	Typeface tf;
	
	/**
	 * Text-shadow settings for the selected button: a 1.5 blur radius with no offset, so the glow
	 * sits right behind the text; unselected buttons get all-zero shadows, which clears it.
	 */
	private int HIGHLIGHT_COLOR = 0x40FFFFFF;
	private float RADIUS = 1.5f;
	private float X_SIZE = 0;
	private float Y_SIZE = 0;
	
	public OperatorSelector(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout must contain the four button ids looked up in initView; otherwise
		// findViewById returns null and the setTypeface calls throw.
		inflater.inflate(R.layout.operator_selection_widget, this);
		initView();
	}
	
	public OperatorSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.operator_selection_widget, this);
		initView();
	}
	
	private void initView() {
		
		// set the font
		if( this.isInEditMode() == false ) {
			// The layout editor's preview skips loading the asset font, so there tf stays null and
			// the buttons keep their default typeface.
			tf = Typeface.createFromAsset(getContext().getAssets(),"fonts/vga-db.ttf");
		}
		
		addBtn = (Button)findViewById(R.id.additionSelection);
		subBtn = (Button)findViewById(R.id.subtractionSelection);
		multBtn = (Button)findViewById(R.id.multiplicationSelection);
		divBtn = (Button)findViewById(R.id.divisionSelection);

		addBtn.setTypeface(tf);
		subBtn.setTypeface(tf);
		multBtn.setTypeface(tf);
		divBtn.setTypeface(tf);
		
		// One shared listener serves all four buttons and tells them apart by identity.
		addBtn.setOnTouchListener( ButtonSelectionListener );
		subBtn.setOnTouchListener( ButtonSelectionListener );
		multBtn.setOnTouchListener( ButtonSelectionListener );
		divBtn.setOnTouchListener( ButtonSelectionListener );
	}
	
	public void setOperatorChangeListener( OperatorSelectionChangeListener listener ) {
		mListener = listener;
	}

	@Override
	public void onDraw( final Canvas canvas ) {
		// Restyling before each draw keeps the chosen button pressed even if the buttons' pressed
		// state changed since the last frame.
		setButtonState();
		super.onDraw(canvas);
	}
	
	@Override
	public void onWindowFocusChanged( final boolean hasFocus ) {
		super.onWindowFocusChanged(hasFocus);
		if( hasFocus ) {
			setButtonState();
		}
	}
	
	/**
	 * Uses TextView's default unit, scaled pixels.
	 */
	public void setTextSize( final int size ) {
		addBtn.setTextSize(size);
		subBtn.setTextSize(size);
		multBtn.setTextSize(size);
		divBtn.setTextSize(size);
	}
	
	public int getSelectedOperator() {
		return mSelected.get();
	}
	
	/**
	 * Only restyles; the listener is not notified, so restoring a saved choice does not raise a
	 * change event.
	 */
	public void setSelectedOperator( final int selection ) {
		mSelected.set(selection);
		setButtonState();
	}
	
	private void updateWidgetState() {
		
		if( mListener != null ) {
			mListener.operatorChange( mSelected.get(), this );
		}
		
		setButtonState();
	}
	
	public void setButtonState() {
		
		int selected = mSelected.get();
		
		// A value matching none of the four cases leaves every button as it was.
		switch(selected)
		{
			case Operator.ADDITION:
				addBtn.setPressed(true);
				addBtn.setShadowLayer(RADIUS, X_SIZE, Y_SIZE, HIGHLIGHT_COLOR);
				subBtn.setPressed(false);
				subBtn.setShadowLayer(0, 0, 0, 0);
				multBtn.setPressed(false);
				multBtn.setShadowLayer(0, 0, 0, 0);
				divBtn.setPressed(false);
				divBtn.setShadowLayer(0, 0, 0, 0);
				break;
			case Operator.SUBTRACTION:
				addBtn.setPressed(false);
				addBtn.setShadowLayer(0, 0, 0, 0);
				subBtn.setPressed(true);
				subBtn.setShadowLayer(RADIUS, X_SIZE, Y_SIZE, HIGHLIGHT_COLOR);
				multBtn.setPressed(false);
				multBtn.setShadowLayer(0, 0, 0, 0);
				divBtn.setPressed(false);
				divBtn.setShadowLayer(0, 0, 0, 0);
				break;
			case Operator.MULTIPLICATION:
				addBtn.setPressed(false);
				addBtn.setShadowLayer(0, 0, 0, 0);
				subBtn.setPressed(false);
				subBtn.setShadowLayer(0, 0, 0, 0);
				multBtn.setPressed(true);
				multBtn.setShadowLayer(RADIUS, X_SIZE, Y_SIZE, HIGHLIGHT_COLOR);
				divBtn.setPressed(false);
				divBtn.setShadowLayer(0, 0, 0, 0);
				break;
			case Operator.DIVISION:
				addBtn.setPressed(false);
				addBtn.setShadowLayer(0, 0, 0, 0);
				subBtn.setPressed(false);
				subBtn.setShadowLayer(0, 0, 0, 0);
				multBtn.setPressed(false);
				multBtn.setShadowLayer(0, 0, 0, 0);
				divBtn.setPressed(true);
				divBtn.setShadowLayer(RADIUS, X_SIZE, Y_SIZE, HIGHLIGHT_COLOR);
				break;
		}
	}
	
	private View.OnTouchListener ButtonSelectionListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Only the press-down changes the selection, so the choice takes effect at once rather
			// than on release.
			if( event.getAction() == MotionEvent.ACTION_DOWN )
			{
				if( v == addBtn )
					mSelected.set(Operator.ADDITION);
				else if( v == subBtn )
					mSelected.set(Operator.SUBTRACTION);
				else if( v == multBtn )
					mSelected.set(Operator.MULTIPLICATION);
				else if( v == divBtn )
					mSelected.set(Operator.DIVISION);
				
				// Runs for any button press, so touching the already chosen button still notifies
				// the listener.
				updateWidgetState();
			}
			
			// Returning true consumes every event, so the buttons' own touch handling never runs
			// and their pressed look comes only from setButtonState.
			return true;
		}
	};
}
