/*
 * Runs a drawing screen around a SolverView with a background-image gallery, chalk settings, a
 * help dialog and an options menu. Chalk color and stroke width are stored in the default
 * SharedPreferences under keys prefixed with getCurrentUser(). loadDrawViewPreferences copies them
 * into mSolverView and the gallery, savePreferences writes them back from onPause and onStop, and
 * clearPreferences resets them to cyan and 6. getDrawablesList must fill drawables before
 * setBackgroundImage indexes it with selectedImagePosition. The mute menu item switches the music
 * stream between zero and the level kept in lastVolume.
 */
package com.vallera.blackboard.math.solver;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.vallera.blackboard.contexts.EgPracticeActivity;
import com.vallera.blackboard.math.arithmetic.dialogs.AdjustChalkDialog;
import com.vallera.blackboard.math.arithmetic.dialogs.HelpDialog;
import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.classroom.widgets.Gallery;

import java.util.ArrayList;
import java.util.List;

public class EgCustomDrawActivity extends EgPracticeActivity {
	//preferences
	protected String BACKGROUND_PREFERENCE = "conceptsBackgroundImage";
	/**
	 * Preference keys are always prefixed with getCurrentUser(), so each user keeps separate chalk
	 * and background values.
	 */
	protected String DRAW_COLOR_PREFERENCE = "scratchViewDrawColor";
	protected String DRAW_STROKE_PREFERENCE = "scratchViewStrokeWidth";

	protected SolverView mSolverView;

	//Gallery Widget controls and data
	protected ImageButton leftArrowImageView, rightArrowImageView;
	protected Gallery gallery;
	protected int selectedImagePosition;
	protected List<Integer> drawables;
	/**
	 * Resource id last handed to setBlackBoard; starting at 0, which matches drawables index 0,
	 * means choosing position 0 first does nothing.
	 */
	private int currentImageResId;

	/**
	 * While this stays null, displayDemoToast shows nothing.
	 */
	protected Toast currentToast = null;

	protected Typeface tf = null;

	//Menu constants
	protected final int MENU_GROUP_NONE = 0;

	//Menu item constants
	protected final int MENU_MUTE_ID = 1;

	protected AudioManager audioManager;

	/**
	 * Music volume saved at mute time so unmuting can restore it.
	 */
	protected int lastVolume = 0;

	public EgCustomDrawActivity()
	{
		super();
		currentImageResId = 0;
	}


	/**
	 * Displays chalk dialog. This dialog shows a color picker and allows user to customize the chalk/stroke width
	 */
	public void showAdjustChalkDialog() {
		//create new dialog
		Dialog chalkDialog = new AdjustChalkDialog(this, new ChangeDrawViewChalkListener(), mSolverView.getDrawingColor(), mSolverView.getStrokeWidth()); 
		//show dialog
		chalkDialog.show();
	}
	
	/**
	 * Disables erase mode and uses standard chalk color
	 */
	public void disableEraseModeDoneBtn()
	{
		mSolverView.setEraserMode(false);
	}

	public void enableEraseModeDoneBtn()
	{
	}
	
	/**
	 * Clears references to widgets
	 */
	protected void clearReferencedWidgets()
	{
		// After this, every method that touches mSolverView, including savePreferences from
		// onPause and onStop, needs it assigned again.
		mSolverView.onDestroy();
		mSolverView = null;
	}
	
	/**
	 * Reverts user preference back to defaults.
	 */
	protected void clearPreferences()
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// Both values go into one editor and are written together by the single commit below.
		editor = editor.putInt(getCurrentUser() + DRAW_COLOR_PREFERENCE, Color.CYAN);
		editor.putInt(getCurrentUser() + DRAW_STROKE_PREFERENCE, 6).commit();
		// Applies the same defaults to the view so the screen matches what was just stored.
		mSolverView.setDrawingColor(Color.CYAN);
		mSolverView.setStrokeWidth(6);
	}
	
	/**
	 * Confirms with user before restoring the default preferences.
	 */
	public void restoreDefaultsDialog() {
		final Dialog dialog = new Dialog(this);
		// The layout must contain the OK and cancel button ids looked up below.
		dialog.setContentView(R.layout.restoredefaults);
		dialog.setTitle("Restore Default Settings");

		Button okbutton = (Button) dialog.findViewById(
				R.id.restoreDefaultsOKButton);
		okbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only color and stroke width are reset; the background position preference is
				// left unchanged.
				clearPreferences(); //Make sure we reset user preferences
				dialog.dismiss();
			}});

		Button cancelbutton = (Button) dialog.findViewById(
				R.id.restoreDefaultsCancelButton);
		cancelbutton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}});

		dialog.show();
	}
	
	/**
	 * Get the current application preferences.
	 */
	protected void loadDrawViewPreferences() {
		//Let's load the user preferences
		SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		//Default user preferences for blackboard color and stroke
		int drawColor = appPreferences.getInt(getCurrentUser() + DRAW_COLOR_PREFERENCE, Color.CYAN);
		// A user with nothing stored gets cyan chalk and stroke width 6.
		int strokeWidth = appPreferences.getInt(getCurrentUser() + DRAW_STROKE_PREFERENCE, 6);

		// Defaults to position 1, the first real image, because index 0 of drawables holds 0
		// rather than a resource.
		selectedImagePosition = appPreferences.getInt(getCurrentUser() + BACKGROUND_PREFERENCE, 1);
		gallery.setSelection(selectedImagePosition);

		mSolverView.setDrawingColor(drawColor);
		mSolverView.setStrokeWidth(strokeWidth);
	}

	/**
	 * Save the current application preferences.
	 */
	protected void savePreferences() {

		SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor edit = appPreferences.edit();
		// The background position is never written here, only read in loadDrawViewPreferences and
		// showGalleryView.
		edit = edit.putInt(getCurrentUser() + DRAW_COLOR_PREFERENCE, mSolverView.getDrawingColor());
		edit.putInt(getCurrentUser() + DRAW_STROKE_PREFERENCE, mSolverView.getStrokeWidth()).commit();
	}

	protected void setBackgroundImage()
	{
		// selectedImagePosition must be a valid index into drawables, so getDrawablesList has to
		// run first.
		int resId = drawables.get(selectedImagePosition);

		// Skips reloading when the chosen image is already on the board; for example, picking
		// position 2 twice calls setBlackBoard only once.
		if (resId != currentImageResId)
		{
			// Get display information
			DisplayMetrics metrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// Only set the background once the display size is known
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;

			// If the display size is still zero, currentImageResId stays unchanged so a later call
			// retries the same image.
			if ((width != 0) && (height != 0))
			{
				currentImageResId = resId;
				mSolverView.setBlackBoard(resId);
			}
		}
	}

	protected void getDrawablesList()
	{
		drawables = new ArrayList<Integer>();

		// Positions map directly to list indexes; position 0 is the entry with value 0 instead of
		// a drawable.
		drawables.add(0);
		drawables.add(R.drawable.blackboard_background);
		drawables.add(R.drawable.blackboard_background2);
		drawables.add(R.drawable.greenboard_background2);
		drawables.add(R.drawable.galaxy_background);
		drawables.add(R.drawable.smoke_background);

	}

	protected List<Integer> getDrawables()
	{
		return drawables;
	}
	
	/**  Called when this activity loses focus */
	public void onPause() {
		super.onPause();
		// Saving here and in onStop means the chalk settings are written even if the activity is
		// paused and never stopped.
		savePreferences(); //Make sure we are saving tool preferences
	}

	/**  Called when this activity is stopped */
	public void onStop() {
		super.onStop();
		savePreferences(); //Make sure we are saving tool preferences
	}
	
	/***************************************************************************
	 * Menu Support
	 **************************************************************************/

	/**
	 * @see android.app.Activity#onCreateOptionsMenu(Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.freedraw_solver_options, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		super.onPrepareOptionsMenu(menu);
		// Clearing and re-inflating each time keeps items from piling up and lets the mute label
		// follow the current volume.
		menu.clear();

		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.freedraw_solver_options, menu);

		//Let's set the character for the mute button
		if(volume == 0)
		{
			// At volume 0 the item reads as unmute, otherwise as mute; both use MENU_MUTE_ID.
			menu.add(MENU_GROUP_NONE, MENU_MUTE_ID, MENU_GROUP_NONE, R.string.unmute);
		}
		else
		{
			menu.add(MENU_GROUP_NONE, MENU_MUTE_ID, MENU_GROUP_NONE, R.string.mute);
		}
		return true;

	}
	

	/**
	 * @see android.app.Activity#onOptionsItemSelected(MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int selection = item.getItemId();

		if(selection == android.R.id.home)  
		{
			finish();
		}
		else if (selection == R.id.chalkTrayBtn)
		{
			mSolverView.eraseSelectionDialog();
		}
		else if (selection == MENU_MUTE_ID)
		{
			// Repeats the volume test from onPrepareOptionsMenu so the action matches the label
			// the user saw.
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if(volume == 0)
			{
				adjustMute(false);//unmute
			}
			else
			{
				adjustMute(true);//mute
			}
		}
		else if (selection == R.id.solverHelp){
			showHelpDialog();
		}

		// Every item, handled or not, is reported as consumed.
		return true;
	}

	/**
	 * Delegates Help text data to HelpDialog. HelpDialog displays a text message in a scrollable dialog
	 */
	protected void showHelpDialog(){
		new HelpDialog(this, tf, "FreeDrawHelp.html").show();
	}
	
	/**
	 * Controls are disabled as well as hidden.
	 */
	public void hideGalleryView(){
		leftArrowImageView.setEnabled(false);
		leftArrowImageView.setVisibility(View.INVISIBLE);
		rightArrowImageView.setEnabled(false);
		rightArrowImageView.setVisibility(View.INVISIBLE);
		gallery.setEnabled(false);
		gallery.setVisibility(View.INVISIBLE);
	}

	public void showGalleryView(){
		SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Each time the gallery is shown, it jumps back to the stored background position, 1 by
		// default.
		gallery.setSelection(appPreferences.getInt(getCurrentUser() + BACKGROUND_PREFERENCE, 1));
		leftArrowImageView.setEnabled(true);
		leftArrowImageView.setVisibility(View.VISIBLE);
		rightArrowImageView.setEnabled(true);
		rightArrowImageView.setVisibility(View.VISIBLE);
		gallery.setEnabled(true);
		gallery.setVisibility(View.VISIBLE);
	}

	public void showSolverConfig() {}

	/**
	 * Displays a not available message
	 */
	public void displayDemoToast()
	{
		if (currentToast != null)
		{
			currentToast.setText(getString(R.string.not_available));
			currentToast.show();
		}
	}
	
	/***************************************************************************
	 * Helper functions
	 **************************************************************************/

	protected void adjustMute(boolean mute)
	{
		//if we are mute set lastVolume = current volume setting
		int unmuteVolume = 0;
		// Example: muting at volume 7 stores 7 and sets 0; unmuting then sets 7. If 0 was stored,
		// unmuting sets 1 so sound returns.
		if(mute)
		{
			lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		else
		{
			if(lastVolume == 0)
			{
				unmuteVolume = 1;
			}
			else
			{
				unmuteVolume = lastVolume;
			}
		}

		// unmuteVolume stays 0 when muting; FLAG_SHOW_UI shows the system volume panel.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, unmuteVolume,
				AudioManager.FLAG_SHOW_UI);
	}

	/**
	 * Changes go only to the view; they reach preferences when savePreferences runs on pause or
	 * stop.
	 */
	class ChangeDrawViewChalkListener implements AdjustChalkDialog.OnChalkChangedListener{

		@Override
		public void colorChanged(int color, int strokeWidth) {
			mSolverView.setDrawingColor(color);
			mSolverView.setStrokeWidth(strokeWidth);
		}
	}
}
