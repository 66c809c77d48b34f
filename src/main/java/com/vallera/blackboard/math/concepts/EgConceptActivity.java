/*
 * Concept-practice screen that keeps a scratch drawing view's chalk color, stroke width and chosen
 * background in the default shared preferences, with each key prefixed by getCurrentUser().
 * loadDrawViewPreferences reads the values and applies them. onPause and onStop write color and
 * width back. The restore-defaults dialog resets them to cyan and width 6. The background is an
 * index into the drawables list, so getDrawablesList must run before setBackgroundImage. The arrow
 * buttons and the gallery are always shown or hidden together.
 */
package com.vallera.blackboard.math.concepts;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.vallera.blackboard.contexts.EgPracticeActivity;
import com.vallera.blackboard.math.arithmetic.dialogs.AdjustChalkDialog;
import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.classroom.widgets.Gallery;

import java.util.ArrayList;
import java.util.List;

public class EgConceptActivity extends EgPracticeActivity{

    
	/**
	 * Appended to the user prefix to form the key that stores the gallery index.
	 */
	protected final String BACKGROUND_PREFERENCE = "conceptsBackgroundImage";

	protected List<Integer> drawables;

	/**
	 * Index into drawables; when nothing is stored it defaults to 1, the first real image, because
	 * index 0 holds 0.
	 */
	protected int selectedImagePosition;
	protected ImageButton leftArrowImageView;
	protected ImageButton rightArrowImageView;

	
	public void showAdjustChalkDialog(){

		// The dialog starts with the view's current color and width. The listener applies a change
		// only to mScratchView; savePreferences stores it on the next pause or stop.
		Dialog sc = new AdjustChalkDialog(EgConceptActivity.this, new ChangeDrawViewChalkListener(), mScratchView.getDrawingColor(), mScratchView.getStrokeWidth());
		sc.show();
	}

	public void disableEraseModeDoneBtn(){
		mScratchView.setEraserMode(false);
	}


	public void enableEraseModeDoneBtn(){		
	}

	
	
	protected void clearReferencedWidgets() {
		mScratchView.onDestroy();
		mScratchView = null;	
		
	}
	
	
	
	protected void clearPreferences(){
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// Writing these keys makes the next loadDrawViewPreferences return the defaults. commit
		// writes synchronously.
		editor = editor.putInt(getCurrentUser() + "scratchViewDrawColor", Color.CYAN);
		editor.putInt(getCurrentUser() + "scratchViewStrokeWidth", 6).commit();

		// The view is updated directly, because the stored values are only read back when
		// preferences are loaded.
		mScratchView.setDrawingColor(Color.CYAN);
		mScratchView.setStrokeWidth(6);
	}



	public void restoreDefaultsDialog() {

		final Dialog dialog = new Dialog(EgConceptActivity.this);
		dialog.setContentView(R.layout.restoredefaults);
		dialog.setTitle("Restore Default Settings");


		Button okbutton = (Button) dialog.findViewById(R.id.restoreDefaultsOKButton);
		okbutton.setOnClickListener(new Button.OnClickListener(){


			public void onClick(View arg0) {
				clearPreferences();
				dialog.dismiss();
			}
		});

		Button cancelbutton = (Button) dialog.findViewById(R.id.restoreDefaultsCancelButton);
		cancelbutton.setOnClickListener(new Button.OnClickListener(){


			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	
	
	protected void loadDrawViewPreferences() {
		SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		int drawColor = appPreferences.getInt(getCurrentUser() + "scratchViewDrawColor", Color.CYAN);
		int strokeWidth = appPreferences.getInt(getCurrentUser() + "scratchViewStrokeWidth", 6);

		// Default 1 matches the key and default used by showGalleryView.
		selectedImagePosition = appPreferences.getInt(getCurrentUser() + BACKGROUND_PREFERENCE, 1);
		gallery.setSelection(selectedImagePosition);

		mScratchView.setDrawingColor(drawColor);
		mScratchView.setStrokeWidth(strokeWidth);
	}

	
	protected void savePreferences() {
		SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		SharedPreferences.Editor edit = appPreferences.edit();
		edit.putInt(getCurrentUser() + "scratchViewDrawColor", mScratchView.getDrawingColor());
		edit.putInt(getCurrentUser() + "scratchViewStrokeWidth", mScratchView.getStrokeWidth());
		edit.commit();
	}

	private int currentImageResId = 0;

	protected void setBackgroundImage() {

		// A stored index outside 0..5 throws IndexOutOfBoundsException here.
		int resId = drawables.get(selectedImagePosition);

		// Skips reapplying the same resource. currentImageResId changes only after
		// setBackgroundImage succeeds, so a call made while the display reports zero size is
		// retried on the next call.
		if(resId != currentImageResId){
			// only apply the background once the display reports a size
			DisplayMetrics metrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

			int width = metrics.widthPixels;
			int height = metrics.heightPixels;

			if(width != 0 && height != 0){
				currentImageResId = resId;
				mScratchView.setBlackBoard(resId);
			}
		}

	}



	protected void getDrawablesList(){
		drawables = new ArrayList<Integer>();	
		// Position 0 holds 0, not a drawable id. Because currentImageResId also starts at 0,
		// selecting position 0 applies nothing until another image has been set. For example, a
		// stored index of 3 selects greenboard_background2.
		drawables.add(0);
		drawables.add(R.drawable.blackboard_background);
		drawables.add(R.drawable.blackboard_background2);
		drawables.add(R.drawable.greenboard_background2);
		drawables.add(R.drawable.galaxy_background);
		drawables.add(R.drawable.smoke_background);
		
	}

	protected List<Integer> getDrawables(){
		return drawables;
	}
	
	
	
	@Override
	public void onPause(){
		super.onPause();
		// Saved here and again in onStop, so the chalk settings are stored even if only onPause
		// runs.
		savePreferences();
	}

	@Override
	public void onStop(){
		super.onStop();
		savePreferences();
	}

	
	
	public void hideGalleryView(){
		leftArrowImageView.setEnabled(false);
		leftArrowImageView.setVisibility(View.INVISIBLE);
		rightArrowImageView.setEnabled(false);
		rightArrowImageView.setVisibility(View.INVISIBLE);
		gallery.setEnabled(false);
		gallery.setVisibility(View.INVISIBLE);		
	}

	
	
	public void showGalleryView(){
		
		// recall the saved current gallery position
		SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The same key and default as loadDrawViewPreferences, so reopening the gallery shows the
		// stored background.
		gallery.setSelection(appPreferences.getInt(getCurrentUser() + BACKGROUND_PREFERENCE, 1));
		
		leftArrowImageView.setEnabled(true);
		leftArrowImageView.setVisibility(View.VISIBLE);
		rightArrowImageView.setEnabled(true);
		rightArrowImageView.setVisibility(View.VISIBLE);
		gallery.setEnabled(true);
		gallery.setVisibility(View.VISIBLE);
	}

	protected Gallery gallery;

	protected ScratchView mScratchView;



	/**
	 * Receives the color and width chosen in AdjustChalkDialog and sets both on the shared scratch
	 * view.
	 */
	class ChangeDrawViewChalkListener implements AdjustChalkDialog.OnChalkChangedListener {

		@Override
		public void colorChanged(int newColor, int strokeWidth) {
			mScratchView.setDrawingColor(newColor);
			mScratchView.setStrokeWidth(strokeWidth);		
		}

	}
	
}
