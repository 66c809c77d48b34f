/*
 * Dialog showing one award's image, title and description in the given typeface, with a button
 * that dismisses it. The width is taken from the display in the constructor and applied to the
 * window in onCreate, after setContentView has created the window's content. For a screen 1080 px
 * wide, 1080 * 3 / 5 = 648 px, using integer arithmetic with the multiplication done first.
 */
package com.vallera.blackboard.math.awards;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallera.blackboard.contexts.EgTypefaceSpan;
import com.vallera.blackboard.math.arithmetic.main.R;

public class AwardDetailsDialog extends Dialog {
	
	private Typeface tf = null;
	private Button doneButton = null;
	private Award award = null;
	private int width = 0;
	
	public AwardDetailsDialog(Context context, Typeface typeFace, Award selectedAward) {
		
	    super(context, R.style.AwardDetailsDialogCustom);

		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		
		width = metrics.widthPixels  * 3/5;
	
		award = selectedAward;
		tf = typeFace;
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.award_details_dialog);
		
		getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		
		SpannableString ss = new SpannableString(award.getTitle());
		
		// The typeface span covers the whole title, from 0 to its length.
		ss.setSpan(new EgTypefaceSpan("", tf), 0, award.getTitle().length(), 0);
		setTitle(ss);
	     
        ImageView graphic = (ImageView) findViewById(R.id.awardGraphic);
        graphic.setImageResource(award.getImage());
        
        TextView messageBody = (TextView)findViewById(R.id.awardDescription);
        messageBody.setTypeface(tf);
        messageBody.setText(award.getDescription());   
        
        doneButton = (Button) findViewById(R.id.awardDetailsDialogDone);
        doneButton.setTypeface(tf);
        
        doneButton.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) {
				
				if(v == doneButton)
				{
					AwardDetailsDialog.this.dismiss();
				}
			}
        });
	}
}
