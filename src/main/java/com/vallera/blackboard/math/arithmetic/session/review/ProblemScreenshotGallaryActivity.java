/*
 * Shows a swipeable gallery of solution screenshots whose file paths arrive in the
 * "SolutionFilePaths" intent extra, drawing each one as the background of a TextView. Arrow
 * buttons, flings and single taps are the three ways to navigate or re-show the label. The arrows
 * and flings go through getNextImage or getPreviousImage, which move currentImage with wrap-around
 * and arm a slide animation, and then through setSelectedImage, which draws the file and calls
 * displayToast. The toast text and the grade icon both come from characters in the current file
 * name. currentImage, currentAnimation and the single shared Toast are the state these paths
 * share.
 */
package com.vallera.blackboard.math.arithmetic.session.review;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallera.blackboard.math.arithmetic.main.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ProblemScreenshotGallaryActivity extends Activity {

	/**
	 * Fling limits in pixels and pixels per second: at most 250 px of vertical drift, at least 120
	 * px of horizontal travel and more than 200 px/s horizontal speed.
	 */
	private final int SWIPE_MIN_DISTANCE = 120;
	private final int SWIPE_MAX_OFF_PATH = 250;
	private final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	private final String FIRST_ATTEMPT  = " first attempt";
	private final String SECOND_ATTEMPT = " second attempt";
	
	private TextView selectedImageView;	
	private ImageButton leftArrowImageView;
	private ImageButton rightArrowImageView;	
	private ArrayList<String> filepaths = null;	
	private String currentImage = null;
	/**
	 * One Toast is created in onCreate and reused, so each displayToast call replaces the text of
	 * the same instance.
	 */
	private Toast  currentToast = null;
  
	
	Animation slideLeftIn;
	Animation slideRightIn;
	Animation currentAnimation;
	
	private GestureDetector gestureDetector;
	
	/**
	 * setupUI must run before the GestureDetector is built, because selectedImageView is only
	 * assigned there when paths exist. The animations are loaded after setupUI, so
	 * currentAnimation is still null for the first image and it appears without sliding.
	 */
	@SuppressLint("ShowToast")
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
    	requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.screenshot_review);
        
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_title_eg2);

        currentToast = Toast.makeText(getApplicationContext(),"", Toast.LENGTH_LONG);
        
        String[] fp = getIntent().getStringArrayExtra("SolutionFilePaths");
        
        // An empty or absent extra leaves filepaths null; setupUI then hides both arrows and no
        // image is loaded.
        if(fp != null && fp.length != 0)
        	filepaths = new ArrayList<String>(Arrays.asList(fp));
        else {
			selectedImageView = (TextView) findViewById(R.id.selected_imageview);
			selectedImageView.setText("Nothing to review");
			selectedImageView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/vga-db.ttf"));        	
        }
                
    	setupUI();
        slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
       
        AnimationListener imageViewAnimation = new AnimationListener(){
        	@Override
        	public void onAnimationEnd(Animation animation) {
        		selectedImageView.clearAnimation();
        		selectedImageView.requestLayout();
        		selectedImageView.refreshDrawableState();
        	}
        	
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
        };
        
        slideLeftIn.setAnimationListener(imageViewAnimation);
        slideRightIn.setAnimationListener(imageViewAnimation);
        
        gestureDetector = new GestureDetector(selectedImageView.getContext(), new SwipScreenShotDetector());
    }
    
    
	@Override
    protected void onDestroy() {
		
        super.onDestroy();        
        
        if(selectedImageView != null)
            selectedImageView.setBackgroundResource(0);
        
        // unbindDrawables walks the whole layout and detaches drawable callbacks so the views can
        // be released.
        unbindDrawables(findViewById(R.id.screenshot_review_layout));
        
        System.gc();
    }
    
    private void unbindDrawables(View view) 
	{
        if (view == null) 
        	return;

        if (view.getBackground() != null) 
        	view.getBackground().setCallback(null);
        
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            
            // AdapterView does not support removeAllViews and throws, so its children are left
            // attached.
            if (!(view instanceof AdapterView)) 
                ((ViewGroup) view).removeAllViews();
        }
    }	    
	
	@Override
    public boolean onTouchEvent(MotionEvent e) {
	
		// All touches go to the detector, which turns them into onFling and onSingleTapConfirmed
		// calls.
		return gestureDetector.onTouchEvent(e);
	}
	
	private void setupUI(){
        selectedImageView = (TextView) findViewById(R.id.selected_imageview);
        
        leftArrowImageView = (ImageButton) findViewById(R.id.left_arrow_imageview);
        rightArrowImageView = (ImageButton) findViewById(R.id.right_arrow_imageview);    
        
        if(filepaths != null)
        	setSelectedImage(filepaths.get(0));
        
    	// With fewer than two images, both arrows are hidden because there is nothing to step to.
    	if(filepaths == null || filepaths.size() < 2 )
    	{
            leftArrowImageView.setVisibility(View.INVISIBLE);
            rightArrowImageView.setVisibility(View.INVISIBLE);    		
    	}    			
		else
		{
			leftArrowImageView.setVisibility(View.VISIBLE);
			rightArrowImageView.setVisibility(View.VISIBLE);
		}    		
        
        leftArrowImageView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {	
				setSelectedImage(getPreviousImage());
			}        	
        });
        
        rightArrowImageView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSelectedImage(getNextImage());
			}        	
        });        
	}
	
	/**
	 * Wraps past the end to index 0. indexOf returns the first match, so with duplicate paths it
	 * always steps from the first copy. When currentImage is null or not in the list, indexOf
	 * gives -1 and the result is index 0.
	 */
	private String getNextImage()
	{
		String result = null;
		
		int array_size = filepaths.size();
		
		int currnt_index = filepaths.indexOf(this.currentImage);
				
		if (currnt_index + 1 < array_size)
		{
		    result = filepaths.get(currnt_index + 1);
			this.currentImage = result;
		}
		else
		{
			result = filepaths.get(0);
			this.currentImage = result;
		}
		// The animation is only armed here; setSelectedImage starts it, and only when the file
		// exists.
		selectedImageView.setAnimation(slideRightIn);
		currentAnimation = slideRightIn;
		
		return result;
	}
	
	/**
	 * Wraps below index 0 to the last entry. Example with 3 paths and current index 0: 0 - 1 < 0,
	 * so index 2 is returned. A current image not found (-1) also lands on the last entry.
	 */
	private String getPreviousImage()
	{
		String result = null;
		
		int array_size = filepaths.size();	
		int current_index = filepaths.indexOf(this.currentImage);
		
		if (current_index - 1 >= 0)
		{
		    result = filepaths.get(current_index - 1);
 			this.currentImage = result;
		}
		else
		{
			result = filepaths.get(array_size - 1);
			this.currentImage = result;
		}	
		
		selectedImageView.setAnimation(slideLeftIn);
		currentAnimation = slideLeftIn;
		
		return result;
	}
	
	private void setSelectedImage(String filename)
	{
		File imgFile = null;
		
		if(filename != null)
			imgFile = new File(filename);

		
		// When the file is missing, currentImage still holds the value set by getNextImage or
		// getPreviousImage, so further navigation steps past the missing file.
		if (imgFile != null && imgFile.exists()) 
		{			
			if(currentAnimation != null)
				selectedImageView.startAnimation(currentAnimation);
			
			// setBackground exists only from API 16 (JELLY_BEAN) on; older devices use the
			// deprecated setBackgroundDrawable.
			if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				selectedImageView.setBackgroundDrawable(Drawable.createFromPath(filename));
			else
				selectedImageView.setBackground(Drawable.createFromPath(filename));
			
			selectedImageView.setText("");
			selectedImageView.invalidate();
			
			currentImage = filename;
			displayToast();
			
		}		
		else
		{
			selectedImageView = (TextView) findViewById(R.id.selected_imageview);
			selectedImageView.setText("Image has been removed");
			selectedImageView.setBackgroundResource(0);
			selectedImageView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/vga-db.ttf"));
		}
	}
	
	/**
	 * Builds the label from the file name: the digits after the last 'N' and before the character
	 * preceding the first '.', plus one. The character just before the dot picks the grade icon
	 * and the suffix. Example: "/dir/N3c.png" gives the name "/N3c.png", so numStart is 1 and dot
	 * is 4. The number text is "3", which becomes "4", and 'c' sets grade A and returns "Problem
	 * 4". A letter not in the switch leaves the result null, so no toast is shown.
	 */
	private String getToastString()
	{
		String result = null;
		
		if( currentImage == null )
			result = null;
		else
		{
			int slash = currentImage.lastIndexOf('/');
			
			String filename = currentImage.substring(slash);
			int numStart = filename.lastIndexOf('N');
			int dot = filename.indexOf('.');
			
			String problemNumber = filename.substring(numStart + 1, dot - 1);
			
			ImageView gradeIcon = (ImageView) findViewById(R.id.gradIcon);
			
			Integer number = Integer.parseInt(problemNumber);			
			problemNumber = Integer.valueOf(number.intValue() + 1).toString();
			
			char c = filename.charAt(dot - 1);

			switch(c)
			{
				case 'c':
					gradeIcon.setImageResource(R.drawable.problem_answer_grade_a);
					result = "Problem " + problemNumber;
				break;
				case 'm':
					
					// For 'm', the icon depends on the following file in the list, checked by
					// isNextAnswerWrong.
					if(isNextAnswerWrong())
						gradeIcon.setImageResource(R.drawable.problem_answer_grade_c);
					else
						gradeIcon.setImageResource(R.drawable.problem_answer_grade_b);
					
					result = "Problem " + problemNumber + FIRST_ATTEMPT;
				break;
				case 'p':
					gradeIcon.setImageResource(R.drawable.problem_answer_grade_a_plus);
					result = "Problem " + problemNumber;
				break;
				case 's':
					gradeIcon.setImageResource(R.drawable.problem_answer_grade_b);
					result = "Problem " + problemNumber + SECOND_ATTEMPT;	
				break;
				case 'w':
					gradeIcon.setImageResource(R.drawable.problem_answer_grade_c);
					result = "Problem " + problemNumber + SECOND_ATTEMPT;
				break;
			}
		}
		return result;		
	}
	
	/**
	 * Returns true only when a following entry exists and the character before its first dot is
	 * 'w'. The last image has no following entry and gives false; there is no wrap-around here.
	 */
	private boolean isNextAnswerWrong()
	{
		boolean bResult = false;
		String nextImage = null;
		
		int array_size = filepaths.size();
		int currnt_index = filepaths.indexOf(currentImage);
				
		if (currnt_index + 1 < array_size)
		{
			nextImage = filepaths.get(currnt_index + 1);
			int slash = nextImage.lastIndexOf('/');
			
			String filename = nextImage.substring(slash);
			int dot = filename.indexOf('.');
			
			char c = filename.charAt(dot - 1);

			switch(c)
			{
				case 'w':
					bResult = true;
				break;
			}
		}
		return bResult;
	}
	
	private void displayToast()
	{
		String toast = getToastString();
		
		// A null label means either no current image or an unrecognised letter; both skip the
		// toast.
		if(toast != null)
		{
			currentToast.setText(toast);
			currentToast.show();
		}	
	}
	
	class SwipScreenShotDetector extends GestureDetector.SimpleOnGestureListener
	{		
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	    {     	
            // Any exception thrown while handling a swipe is swallowed and the fling is reported
            // as unhandled.
            try 
            {
                // Example: going from x=400 to x=200 at 300 px/s with 30 px vertical drift is 200
                // px > 120, so the next image is shown.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) 
                	return false;
                               
                // right to left swipe - next
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
                	setSelectedImage(getNextImage());
                
                // left to right swipe - previous
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
                	setSelectedImage(getPreviousImage());
                
            } 
            catch (Exception e) {
            }
            // Always false, even when an image changed.
            return false;    		
	    	
	    }
		
	    @Override
	    public boolean onSingleTapConfirmed(MotionEvent e) 
	    {
			// A confirmed single tap re-shows the current label without changing the image.
			displayToast();

	        return true;
	    }

	};
}
