package com.vallera.blackboard.math.solver;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallera.blackboard.contexts.EgTypefaceSpan;
import com.vallera.blackboard.math.arithmetic.deck.pack.Card;
import com.vallera.blackboard.math.arithmetic.deck.pack.GalleryImageAdapter;
import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.blackboard.math.arithmetic.operators.DemoAppLibrary;
import com.vallera.blackboard.math.arithmetic.operators.Operator;
import com.vallera.blackboard.math.titlescreen.RegisteredUser;
import com.vallera.classroom.widgets.Gallery;
import com.vallera.classroom.widgets.GalleryAdapterView;

import java.util.ArrayList;

public class SolverActivity extends EgCustomDrawActivity 
	                                       implements SolverParametersChangeListener
{
        // widgets we want to reference after onCreate method has fired
        // declare them in this scope

        private ImageButton eraseModeDoneBtn; // the X button will be used to take you back out of eraser mode

        private TextView  solutionTextHint = null;

        // an array of text colors so that each background has the text color that will contrast with the background
        private ArrayList<Integer> textColors = new ArrayList<Integer>(); 
        // the associated solution hints text colors for each background
        private ArrayList<Integer> solutionTextColors = new ArrayList<Integer>(); 

        // reference to the adapter for the image gallery
        private GalleryImageAdapter galImageAdapter;

        private ImageButton solverConfigBtn;
        private ImageButton solverStepLeftBtn;
        private ImageButton solverStepRightBtn;


        
        @SuppressLint("ShowToast")
        @Override
        public void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);

                // instantiate the BACKGROUND_PREFERENCE that the SolverActivity will use to save/load
                // its use of the background image to the user settings 
                BACKGROUND_PREFERENCE = "solverBackgroundImage";

                // set a current toast
                currentToast = Toast.makeText(getApplicationContext(),"", Toast.LENGTH_SHORT);

                setContentView(R.layout.solver_activity_blackboard);

                // tf must be loaded before setupActionBar, which applies it to the title span.
                tf = Typeface.createFromAsset(getAssets(), "fonts/vga-db.ttf");

                // Every preference key is prefixed with this user string. If the extra is absent,
                // Java string concatenation yields keys starting with "null".
                setCurrentUser( getIntent().getStringExtra("currentUser"));

                // set up the action bar
                setupActionBar( getIntent().getStringExtra("nick_name"), 
                                getIntent().getStringExtra("avatar"));

                // hook up the scratch view,
                mSolverView = (SolverView) findViewById(R.id.customScratchView);

                solverConfigBtn   = (ImageButton)findViewById(R.id.solverConfigBtn);

                solverStepLeftBtn = (ImageButton) findViewById(R.id.solverStepLeftBtn);
                solverStepRightBtn = (ImageButton) findViewById(R.id.solverStepRightBtn);

                // when clicking on the solver config button, the config dialog
                // is only shown if not running in demo mode.
                solverConfigBtn.setOnClickListener(new View.OnClickListener() 
                                              {
                                                      public void onClick(View arg0) 
                                                      {
                                                              // only when we are not in demo mode,
                                                              // can we show the dialog otherwise we 
                                                              // need to display a toast about demo mode

                                                              if (!DemoAppLibrary.IsDemo())
                                                                      showSolverConfig();
                                                              else
                                                                      displayDemoToast();
                                                      }
                                              });


                // the button to the left of the solver problem solution steps
                // moves back to the previous step
                solverStepLeftBtn.setOnClickListener(new View.OnClickListener() 
                                              {
                                                      public void onClick(View arg0) 
                                                      {
                                                    	        mSolverView.setPreviousStep();
                                                                // Only reachable while a problem is loaded, because
                                                                // hideExampleStepFields disables this button when
                                                                // mExampleProblem is null. Staying inside the step
                                                                // range relies on the end-of-range disabling in
                                                                // setInstructionText.
                                                                setInstructionText(mSolverView.mExampleProblem.getStep(mSolverView.mCurrentExampleStep).stepDescription);
                                                      }
                                              });


                // the button to the right of the solver problem solution steps
                // moves on to the next step
                solverStepRightBtn.setOnClickListener(new View.OnClickListener() 
                                              {
                                                      public void onClick(View arg0) 
                                                      {
                                                    	        mSolverView.setNextStep();
                                                                // Same preconditions as the left button: a loaded
                                                                // problem, and the button disabled at the last step.
                                                                setInstructionText(mSolverView.mExampleProblem.getStep(mSolverView.mCurrentExampleStep).stepDescription);
                                                      }
                                              });



                // get the ImageButton that when we are in erase mode will do the job of ending
                // the eraser mode and getting back to drawing
                eraseModeDoneBtn = (ImageButton) findViewById(R.id.DoneErase);
                // The erase-done button starts hidden and disabled. enableEraseModeDoneBtn shows
                // it when eraser mode starts.
                eraseModeDoneBtn.setEnabled(false);
                eraseModeDoneBtn.setVisibility(View.INVISIBLE);

                eraseModeDoneBtn.setOnClickListener(new View.OnClickListener() 
                                              {
                                                      public void onClick(View arg0) 
                                                      {
                                                              disableEraseModeDoneBtn();
                                                      }
                                              });

                // allow the user to control the volume
                setVolumeControlStream(AudioManager.STREAM_MUSIC);

                // get the audio manager so that if the user adjusts the volume, we can 
                // indicate the change to the user
                audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);

                // Restores the work saved by cacheScratchView on the previous pause.
                mSolverView.loadCachedImage(this);

                // get the textview we will use to show the solution step text
                // using a flat monospace font typeface
                solutionTextHint = (TextView) findViewById(R.id.solutionTextHint);
                solutionTextHint.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/droidsansmono.ttf"));
                solutionTextHint.setText("") ;

                // The order of the calls below matters. drawables must be filled before the
                // gallery adapter is built. setupGalleryUI must run before
                // loadDrawViewPreferences, which calls gallery.setSelection. loadUserPreferences
                // needs solutionTextHint and the step buttons, which are already assigned above.
                synchronizeAppSettings(true);

                // get and setup the list of background images for the gallery widget
                getDrawablesList();
                // setup the gallery widget
                setupGalleryUI();

                // load the drawing view preferences: pen setting, color, 
                // last background image selected
                loadDrawViewPreferences();

                // load the user's operator/command type (e.g. + add) and the params (left and right)
                loadUserPreferences();


                adjustScreenLayout();

        } // onCreate


        @Override
        public void showSolverConfig()
        {
                SharedPreferences calcPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // These keys must match the ones in loadUserPreferences and saveUserPreferences.
                // Missing params default to null and the operator defaults to 0.
                String slvrLparam = calcPreferences.getString(getCurrentUser()+"slvrLParam", null);
                String slvrRparam = calcPreferences.getString(getCurrentUser()+"slvrRParam", null);

                int slvrOp = calcPreferences.getInt(getCurrentUser()+"slvrOpt", 0);

                // now that we have the parameters: left/right and the operator currently selected
                // for the solver activity, we are to prompt and then accept input from the user
                // for a new left, right params and operator
                SolverConfigDialog solverConfigDialog = 
                                                        new SolverConfigDialog(this, this, tf, slvrLparam, slvrRparam, slvrOp);

                solverConfigDialog.show();

        }


        @Override
        public void disableEraseModeDoneBtn()
        {
                super.disableEraseModeDoneBtn();

                // Leaving erase mode must also turn off eraser mode in the solver view, not just
                // hide the button.
                mSolverView.setEraserMode(false);
                eraseModeDoneBtn.setEnabled(false);
                eraseModeDoneBtn.setVisibility(View.INVISIBLE);
        }

        @Override
        public void enableEraseModeDoneBtn()
        {
                super.enableEraseModeDoneBtn();

                eraseModeDoneBtn.setEnabled(true);
                eraseModeDoneBtn.setVisibility(View.VISIBLE);
        }

        @Override
        protected void clearReferencedWidgets()
        {
                super.clearReferencedWidgets();

                solutionTextHint = null;

                // Resource 0 removes the background drawable before the reference is dropped.
                eraseModeDoneBtn.setBackgroundResource(0);
                eraseModeDoneBtn = null;

                leftArrowImageView.setBackgroundResource(0);
                rightArrowImageView.setBackgroundResource(0);

                leftArrowImageView = null;
                rightArrowImageView = null;

                gallery = null;
                galImageAdapter = null;

                solverConfigBtn = null;

                solverStepLeftBtn = null;
                solverStepRightBtn = null;


                tf = null;

                // empty out the text color arrays
                textColors.clear();
                // The color lists are emptied so they cannot keep entries beyond the drawables
                // they were built for.
                solutionTextColors.clear();

        }

        @Override
        protected void onDestroy() 
        {
                super.onDestroy();

                // Unbinding must happen before clearReferencedWidgets, which nulls the fields.
                // Both assume onCreate finished, since clearReferencedWidgets dereferences
                // eraseModeDoneBtn and the arrow views directly.
                unbindDrawables(findViewById(R.id.BlackBoardLayout));
                clearReferencedWidgets();
                // System.gc is only a request, and the runtime may ignore it.
                System.gc(); // invoke the GC before closing down the activity
        }

        @Override
        public void onBackPressed()
        {
                super.onBackPressed();
        }   

        @SuppressWarnings("deprecation")
        private void unbindDrawables(View view)
        {
                if (view != null ) {
                        // Clearing the drawable callback drops the drawable's reference back to
                        // the view.
                        if (view.getBackground() != null)
                                view.getBackground().setCallback(null);
                        if (view instanceof ViewGroup)
                        {
                                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                                {
                                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                                }
                                // AdapterView throws UnsupportedOperationException on
                                // removeAllViews. Its children are still unbound by the recursion
                                // above.
                                if (!(view instanceof AdapterView<?>)) {    // AdapterView does not support removeAllViews()
                                        ((ViewGroup) view).removeAllViews();
                                }
                        }
                }
        }

        @Override
        public void onStop()
        {
                super.onStop();

                // onPause already hides the gallery and saves preferences. Repeating it here keeps
                // onStop complete on its own.
                hideGalleryView();

                savePreferences();
        }

        @Override
        public void onPause()
        {
                // cache the Activity scratch view whenever the solver activity
                // is being paused
                cacheScratchView();

                super.onPause();

                hideGalleryView();

                // save the preferences out now
                savePreferences();
        }

        @Override
        public void onResume() 
        {
                super.onResume(); // Always call the superclass method first

                // since we have the capability to detect a preference change, we will do something if
                // a change has occurred to the one of the pertinent saved setting
                synchronizeAppSettings(false);

                // load the drawing view preferences: pen setting, color, 
                // last background image selected
                loadDrawViewPreferences();

                // and load up the user specific params and operator
                loadUserPreferences();

                // This runs after loadDrawViewPreferences so the background matches the selection
                // just read.
                setBackgroundImage();

                // set the color of the solution step text
                solutionTextHint.setTextColor(textColors.get(selectedImagePosition));


                // set the color of the scratchView's special text drawing text
                mSolverView.setTextColor(textColors.get(selectedImagePosition));

                mSolverView.setSolutionTextColor(solutionTextColors.get(selectedImagePosition));

        }

        private void setupActionBar(String nick_name, String avatar) 
        {
                ActionBar ab = getSupportActionBar();

                if (nick_name != null && nick_name.length() != 0)
                {
                        // set the nick name
                        SpannableString ss = new SpannableString(nick_name);
                        // The typeface span covers the whole nick name.
                        ss.setSpan(new EgTypefaceSpan("", tf), 0, nick_name.length(), 0);
                        ab.setTitle(ss);

                        // The logo and title options are set only when a nick name is given.
                        // Home-as-up is enabled in every case.
                        ab.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO |
                                        ActionBar.DISPLAY_SHOW_HOME |
                                        ActionBar.DISPLAY_SHOW_TITLE);

                }

                if (avatar != null && avatar.length() != 0)
                {
                        // set the avatar logo as the action bar logo icon
                        RegisteredUser registeredUser = new RegisteredUser();
                        ab.setLogo(registeredUser.getFullAvatarDrawable(this, avatar));
                }

                ab.setDisplayHomeAsUpEnabled(true);
        }

        private void cacheScratchView() 
        {
                if (mSolverView != null)
                {
                        mSolverView.cacheWork(this);
                }
        }

        private void synchronizeAppSettings(boolean isInitialSynchronization)
        {
        }


        public void endSession()
        {
                finish();
        }


        public void loadUserPreferences()
        {
                SharedPreferences solverPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                String calcLparam = solverPreferences.getString(getCurrentUser()+"slvrLParam", null);
                String calcRparam = solverPreferences.getString(getCurrentUser()+"slvrRParam", null);

                int calcOpType = solverPreferences.getInt(getCurrentUser()+"slvrOpt", 0);

                // when we are loading user preferences, the problem must not be
                // saved back, so the save action is false
                setupProblem(calcLparam, calcRparam, calcOpType, false);
        }



        public void saveUserPreferences(String lparam, String rparam, int optype)
        {
            	// To save user's preferences we access the app default shared preferences
                SharedPreferences solverPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor solverPrefsEditor = solverPreferences.edit();

                solverPrefsEditor.putString(getCurrentUser()+"slvrLParam", lparam);

                solverPrefsEditor.putString(getCurrentUser()+"slvrRParam", rparam);

                solverPrefsEditor.putInt(getCurrentUser()+"slvrOpt", optype);

                // now commit the settings changes to the shared application preferences file
                	solverPrefsEditor.commit(); // Apply the changes
        }

        private void setupProblem(String lparam, String rparam, int optype, boolean saveAction)
        {
                // The emptiness test runs before trimming. A parameter of only spaces takes the
                // else branch and reaches Card as an empty string.
                if (lparam == null || lparam.length() == 0 || rparam == null || rparam.length() == 0)
                {
                        // A null problem means nothing is loaded. From here on, solutionTextHint
                        // being INVISIBLE is what hideGalleryView and showGalleryView read as "no
                        // problem loaded".
                        mSolverView.mExampleProblem = null;

                        solutionTextHint.setVisibility(View.INVISIBLE);

                        hideExampleStepFields();

                        // The config button stays, so that a problem can be set up.
                        solverConfigBtn.setEnabled(true);
                        solverConfigBtn.setVisibility(View.VISIBLE);

                        mSolverView.refreshDrawableState();
                }

                else
                {

                        lparam = lparam.trim();

                        rparam = rparam.trim();

                        ArithmeticExample exampleProblem = new ArithmeticExample();
                        Operator op = new Operator();
                        op.setCurrentOperator(optype);

                        ArrayList<String> params = new ArrayList<String>();
                        params.add(lparam);
                        params.add(rparam);

                        exampleProblem.card = new Card(params,op);

                        // we send an instruction that will generate the solution steps that 
                        // describe how the answer is derived
                        exampleProblem.createSolutionSteps(); 

                        mSolverView.mExampleProblem = exampleProblem;

                        mSolverView.mCurrentExampleStep = 0;

                        solutionTextHint.setVisibility(View.VISIBLE);

                        setInstructionText(exampleProblem.getStep(mSolverView.mCurrentExampleStep).stepDescription);

                        showExampelStepFields();

                        loadExampleDetails();

                }

                mSolverView.invalidate();

                // For non-empty input this saves the trimmed values. When a param is null,
                // putString with null removes that key from the preferences.
                if (saveAction)
                        saveUserPreferences(lparam, rparam, optype);

        } // setupProblem


        /**
         * Requires a non-null mExampleProblem. Step 0 disables the left button and the last index
         * disables the right one. With 3 steps (indices 0 to 2), both buttons are enabled only at
         * step 1. A single-step problem disables both.
         */
        public void setInstructionText(String sample)
        {
                solutionTextHint.setText(sample);

                if (mSolverView.mCurrentExampleStep == 0)
                	solverStepLeftBtn.setEnabled(false);
                else
                	solverStepLeftBtn.setEnabled(true);

                if ((mSolverView.mCurrentExampleStep) == 
                    (mSolverView.mExampleProblem.getSteps().size() -1))
                	solverStepRightBtn.setEnabled(false);
                else
                	solverStepRightBtn.setEnabled(true);

        }

        private void loadExampleDetails()
        {
                // if there is more than one step in the example
                // we enable the right button signifying there are more steps,
                // then we load the current step into the step hint field

                if (mSolverView.mExampleProblem.getSteps().size() > 1)
                {
                	solverStepRightBtn.setEnabled(true);

                }

                ExampleStep currentStep = mSolverView.mExampleProblem
                                .getStep(mSolverView.mCurrentExampleStep);
                solutionTextHint.setText(currentStep.stepDescription);

        }


        private void setupGalleryUI() 
        {
                leftArrowImageView = (ImageButton)findViewById(R.id.left_arrow_imageview);
                rightArrowImageView = (ImageButton)findViewById(R.id.right_arrow_imageview);
                gallery = (Gallery)findViewById(R.id.gallery);       


                hideGalleryView();  

                leftArrowImageView.setOnClickListener(new View.OnClickListener() 
                                              {
                                                      public void onClick(View arg0) 
                                                      {                                  

                                                              // This keeps the index within 0..size-1. Taps at
                                                              // either end reselect the same item instead of
                                                              // moving past it.
                                                              if (selectedImagePosition > 0)
                                                              {
                                                                      selectedImagePosition--;
                                                              }

                                                              gallery.setSelection(selectedImagePosition, false); 
                                                      }
                                              });

                rightArrowImageView.setOnClickListener(new View.OnClickListener() 
                                              {
                                                      public void onClick(View arg0) 
                                                      {

                                                              // The upper bound is the last drawable index, which
                                                              // keeps the color lookups in range.
                                                              if (selectedImagePosition < (getDrawables().size()-1))
                                                              {
                                                                      selectedImagePosition++;
                                                              }

                                                              gallery.setSelection(selectedImagePosition, false); 
                                                      }
                                              });        

                gallery.setOnItemSelectedListener(new GalleryAdapterView.OnItemSelectedListener()
                        {
                        public void onItemSelected(GalleryAdapterView<?> parent, View v, int position, long id)
                        {
                                selectedImagePosition = position; 

                                changeBorderForSelectedImage(selectedImagePosition);

                                // In demo mode only the first two images (positions 0 and 1) are
                                // usable. selectedImagePosition and the border are still updated
                                // before the toast.
                                if (position > 1 && DemoAppLibrary.IsDemo())
                                        displayDemoToast();
                                else
                                {
                                        // The gallery may have been cleared in
                                        // clearReferencedWidgets, and a disabled gallery must not
                                        // change the background.
                                        if (gallery != null && gallery.isEnabled())
                                        {
                                        	setBackgroundImage();   
                                        	solutionTextHint.setTextColor(textColors.get(selectedImagePosition));

                                        	mSolverView.setTextColor(textColors.get(selectedImagePosition));

                                        	mSolverView.setSolutionTextColor(solutionTextColors.get(selectedImagePosition));
												
                                        }
                                }
                                
                                
                        }

                        public void onNothingSelected(GalleryAdapterView<?> arg0) 
                        {}
                        });

                gallery.setOnItemClickListener(new GalleryAdapterView.OnItemClickListener()
                       {
                       public void onItemClick(GalleryAdapterView<?> parent, View v, int position, long id)
                       {                            
                               selectedImagePosition = position; 

                               if (position > 1 && DemoAppLibrary.IsDemo())
                                       displayDemoToast();
                               else
                               {
                            	       	// The selection is stored before it is applied, so
                            	       	// onResume restores it. The gallery is hidden on every
                            	       	// click, including a rejected demo choice.
                            	       	saveSelectedBackground();
                            	       	setBackgroundImage();                            	       	
                            	        solutionTextHint.setTextColor(textColors.get(selectedImagePosition));

                            	        mSolverView.setTextColor(textColors.get(selectedImagePosition));

                            	        mSolverView.setSolutionTextColor(solutionTextColors.get(selectedImagePosition));
                               }                               

                               hideGalleryView();
                       }
                       });


                galImageAdapter = new GalleryImageAdapter(this, getDrawables());

                // Assign to gallery                      

                gallery.setAdapter(galImageAdapter);


                // show a gray right arrow when there is only one image in gallery
                // i.e. the gallery only has the single default image in it
                if (getDrawables().size() == 1)
                {                       
                        rightArrowImageView.setImageDrawable( ResourcesCompat.getDrawable(
                                        getResources(),
                                R.drawable.arrow_right_gray, null)); 
                }                       
        }

        @Override
        protected void loadDrawViewPreferences() 
        {
                SharedPreferences mPreferences;

                mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                int drawColor = mPreferences.getInt(getCurrentUser()+DRAW_COLOR_PREFERENCE, Color.CYAN);
                // default the stroke width to 6 pixels
                int strokeWidth = mPreferences.getInt(getCurrentUser()+DRAW_STROKE_PREFERENCE, 6);

                //default it to the second image
                selectedImagePosition  = mPreferences.getInt(getCurrentUser()+BACKGROUND_PREFERENCE, 1);

                gallery.setSelection(selectedImagePosition);

                mSolverView.setDrawingColor(drawColor);
                mSolverView.setStrokeWidth(strokeWidth);

        }

        @Override
        public void  displayDemoToast()
        {
                if (currentToast != null)
                {
                        currentToast.setText(getString(R.string.not_available));
                        currentToast.show();
                }

        }

        public void saveSelectedBackground()
        {
                // To save user's background selection preference we access 
                // the app default shared preferences
                SharedPreferences drawviewPreferences = PreferenceManager.
                        getDefaultSharedPreferences(
                                                                   getApplicationContext());

                SharedPreferences.Editor drawViewPrefsEditor = drawviewPreferences.edit();

                drawViewPrefsEditor.putInt(getCurrentUser()+BACKGROUND_PREFERENCE, selectedImagePosition);

                // now commit the settings changes to the shared application preferences file
                drawViewPrefsEditor.commit(); // Apply the changes

        }

        private void changeBorderForSelectedImage(int selectedItemPos)
        {
                // Reset the background of all gallery children to background image
                int count = gallery.getChildCount();
                ImageView mImageView;


                // Resets every visible child to the plain border and stops at the first null
                // child.
                for (int i = 0; i < count; i++) 
                {
                        mImageView = (ImageView) gallery.getChildAt(i);
                        if (mImageView == null)
                        {
                                break;
                        }

                        // setBackground exists only from API 16, so older versions use the
                        // deprecated setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < 16)
                                mImageView.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.image_border, null));
                        else
                                mImageView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.image_border, null));

                        mImageView.setPadding(3,3,3,3);
                }

                // Set background for selected gallery item
                mImageView = (ImageView) gallery.getSelectedView();

                if (mImageView != null) 
                {
                        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The selected thumbnail is forced to 150 x 90 pixels. Padding of 3 on
                        // each side leaves room for the border to show.
                        mImageView.setLayoutParams(new Gallery.LayoutParams(150, 90));

                        if (Build.VERSION.SDK_INT < 16)
                                mImageView.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.selected_image_border, null));
                        else
                                mImageView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selected_image_border, null));
                        mImageView.setPadding(3,3,3,3);

                }
        }

        private void setupNookTabletLikeLayout()
        {
                // The sizes are raw pixels, not dp. The casts require these views to sit in a
                // RelativeLayout, or they throw ClassCastException.
                RelativeLayout.LayoutParams relLayout = (RelativeLayout.LayoutParams) eraseModeDoneBtn.getLayoutParams();

                relLayout.height = 65;
                relLayout.width = 95;

                eraseModeDoneBtn.setLayoutParams(relLayout);

                relLayout = (RelativeLayout.LayoutParams) leftArrowImageView.getLayoutParams();

                relLayout.height = 60;
                relLayout.width = 60;

                leftArrowImageView.setLayoutParams(relLayout);


                relLayout = (RelativeLayout.LayoutParams) rightArrowImageView.getLayoutParams();

                relLayout.height = 60;
                relLayout.width = 60;

                rightArrowImageView.setLayoutParams(relLayout);

        }

        @Override
        protected void getDrawablesList()
        {
                super.getDrawablesList();

                // add the blueprint background and then
                // the little yellow notepad for the student to start calculating with!!
                drawables.add(R.drawable.blueprint_background);
                drawables.add(R.drawable.yellow_notepad);


                // configure the text colors for each background - add the white text color for all but the 
                // last background (the yellow notepad)

                for (int i=0; i<drawables.size()-1; i++)
                	textColors.add(Color.WHITE);

                // black text for the yellow notepad
                textColors.add(Color.BLACK);


                // configure the solutionTextColors for each background - add the blue color for all
                // but the penultimate background. For the blueprint background, we will use a 
                // red color.

                int blueColor = 0xFF3392E3;
                int rustColor = 0xFFFF0000;
                // This adds blue for every image except the last two. With 4 drawables that is 2
                // blues, then red for the blueprint (index 2) and blue for the notepad (index 3).
                // This only lines up while the blueprint and notepad are the last two adds above.
                for (int i=0; i<drawables.size()-2; i++)
                	solutionTextColors.add(blueColor);

                solutionTextColors.add(rustColor);

                solutionTextColors.add(blueColor);


        } // getDrawablesList

        // description: shrinks some buttons on extra large screens
        // that have a small resolution
        private void adjustScreenLayout()
        {
                int screenlayout = getResources().getConfiguration().screenLayout;

                DisplayMetrics dm = getResources().getDisplayMetrics();

                switch (screenlayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                {

                case Configuration.SCREENLAYOUT_SIZE_XLARGE: 

                        // if a small resolution, we will want to edit out certain elements 
                        // so that we modify the default test layout which has been designed for 
                        // larger screens
                        if (dm.widthPixels <= 600 && dm.heightPixels <= 1024)
                                setupNookTabletLikeLayout();

                        break;

                default:
                        break;

                }// end switch
        }
        

        private void hideExampleStepFields()
        {
        	 solverStepRightBtn.setEnabled(false);
        	 solverStepRightBtn.setVisibility(View.INVISIBLE);
        	 
        	 solverStepLeftBtn.setEnabled(false);
        	 solverStepLeftBtn.setVisibility(View.INVISIBLE);
        	 
        	 solverConfigBtn.setEnabled(false);
        	 solverConfigBtn.setVisibility(View.INVISIBLE);
        }
        
        private void showExampelStepFields()
        {
	       	 // enables each step button unless the step is at its end
	       	 setInstructionText(solutionTextHint.getText().toString());
	       	 solverStepRightBtn.setVisibility(View.VISIBLE);
	       	 
	       	 solverStepLeftBtn.setVisibility(View.VISIBLE);
	       	 
	       	 solverConfigBtn.setEnabled(true);
	       	 solverConfigBtn.setVisibility(View.VISIBLE);
        }
        

        /**
         * The step and config buttons share screen space with the gallery. They are restored only
         * while a problem is loaded, which solutionTextHint visibility marks.
         */
        @Override
        public void hideGalleryView()
        {
                super.hideGalleryView();

                // if the solution step field is visible then we show the oper config and stepping buttons
                if( solutionTextHint.getVisibility() == View.VISIBLE)
                	showExampelStepFields();
        }
        
        /**
         * This is the mirror of hideGalleryView: the step controls are hidden while the gallery is
         * open, but only when a problem is loaded.
         */
        @Override
        public void showGalleryView()
        {
                super.showGalleryView();

                // if the solution step field is visible then we hide the oper config and stepping buttons
                if( solutionTextHint.getVisibility() == View.VISIBLE)
                	hideExampleStepFields();
        }
        

		@Override
		public void operatorChange(String lparam,String rparam,int opt)
		{				
				// Called with the dialog's new values. saveAction is true, so they are persisted
				// per user.
				setupProblem(lparam,rparam,opt,true);				
		} // operatorChange

} // end SolverActivity
