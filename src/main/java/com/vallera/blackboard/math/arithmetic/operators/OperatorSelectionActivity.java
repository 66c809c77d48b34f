/*
 * Lets the user pick digit counts, a difficulty level and a session length for each of the four
 * arithmetic operators on four tabs, saves every choice per user, and launches the blackboard
 * practice screen. All settings are written through PreferenceStore under keys prefixed with the
 * current user name, and they are read back from the default SharedPreferences. Each operator has
 * two NumberSizeSelector widgets (left and right operand digits), three difficulty buttons and a
 * session-length spinner; changing either side re-derives the difficulty from the stored digits,
 * and changing a preset writes new digits. Subtraction and division can also force the left
 * operand to have at least as many digits as the right one. onCreate must build every widget
 * before loadPreferenceSettings runs, because the load and sync methods touch all of them.
 */
package com.vallera.blackboard.math.arithmetic.operators;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.vallera.blackboard.contexts.EgTypefaceSpan;
import com.vallera.blackboard.math.arithmetic.blackboard.BlackBoardMathActivity;
import com.vallera.blackboard.math.arithmetic.dialogs.HelpDialog;
import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.blackboard.math.titlescreen.RegisteredUser;

public class OperatorSelectionActivity extends AppCompatActivity {
	/**
	 * Holds the four operator tabs; its current index (0 addition to 3 division) is what gets
	 * saved as the per-user "operatorSelection" value.
	 */
	TabHost tabHost = null;
	/**
	 * Font loaded from assets in onCreate and applied to tab titles, buttons, the action bar title
	 * and the help dialog.
	 */
	Typeface tf = null;
	EgSpinner additionNumberOfProblems;
	EgSpinner subtractionNumberOfProblems;
	EgSpinner multiplicationNumberOfProblems;
	EgSpinner divisionNumberOfProblems;
	/**
	 * These two buttons act as toggles: their pressed state, not a checked state, records whether
	 * negative answers or division remainders are allowed.
	 */
	Button allowNegativeNumBtn,remainderAnswersBtn;
	Button addNovice,addIntermediate,addExpert;
	Button subNovice,subIntermediate,subExpert;
	Button multNovice,multIntermediate,multExpert;
	Button divNovice,divIntermediate,divExpert;
	/**
	 * Left and right operand digit selectors, paired per operator in the order addition,
	 * subtraction, multiplication, division; the parameter listener tells them apart by object
	 * identity.
	 */
	NumberSizeSelector alhn,arhn,slhn,srhn,mlhn,mrhn,dlhn,drhn;
	/**
	 * Static, so it is shared by every instance of this activity; every preference key in this
	 * class starts with it, which keeps each user's settings separate.
	 */
	private static String currentUser=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operator_selection);
		// The user name comes from the launching intent; when the extra is absent the settings
		// fall back to the "defaultUser" key prefix.
		currentUser = this.getIntent().getStringExtra("currentUser");

        String nick_name = this.getIntent().getStringExtra("nick_name");
        String avatar = this.getIntent().getStringExtra("avatar");
		if (currentUser == null)
			currentUser = "defaultUser";
		
    	// The typeface has to exist before setupActionBar and the tab indicators use it, so this
    	// load stays ahead of both.
    	tf=Typeface.createFromAsset(getAssets(), "fonts/vga-db.ttf");
    	
    	setupActionBar(nick_name,avatar);

        tabHost =(TabHost) findViewById(R.id.tabHost);
        // A TabHost found by id, outside a TabActivity, must have setup() called before any tab is
        // added.
        tabHost.setup();
        
        // Tab for Additions
        View tabview = getLayoutInflater().inflate(R.layout.tab_indicator, null);
        TextView tv = (TextView)tabview.findViewById(R.id.title);
        tv.setTypeface(tf);
        tv.setText(R.string.additionSign);
        TabHost.TabSpec spec1=tabHost.newTabSpec("Addition");
        spec1.setContent(R.id.tab1);
        spec1.setIndicator(tabview);

        // Tab for Subtractions
        tabview = getLayoutInflater().inflate(R.layout.tab_indicator, null);
        tv = (TextView)tabview.findViewById(R.id.title);
        tv.setTypeface(tf);
        tv.setText(R.string.subtractionSign);
        TabHost.TabSpec spec2=tabHost.newTabSpec("Subtraction");
        spec2.setIndicator(tabview);
        spec2.setContent(R.id.tab2);

        // Tab for Multiplication
        tabview = getLayoutInflater().inflate(R.layout.tab_indicator, null);
        tv = (TextView)tabview.findViewById(R.id.title);
        tv.setTypeface(tf);
        tv.setText(R.string.multiplicationSign);
        TabHost.TabSpec spec3=tabHost.newTabSpec("Multiplication");
        spec3.setIndicator(tabview);
        spec3.setContent(R.id.tab3);

        // Tab for Division
        tabview = getLayoutInflater().inflate(R.layout.tab_indicator, null);
        tv = (TextView)tabview.findViewById(R.id.title);
        tv.setTypeface(tf);
        tv.setText(R.string.divisionSign);
        TabHost.TabSpec spec4=tabHost.newTabSpec("Division");
        spec4.setIndicator(tabview);
        spec4.setContent(R.id.tab4);

        // Tabs are added in this order, so the saved tab index maps 0 to addition, 1 to
        // subtraction, 2 to multiplication and 3 to division.
        tabHost.addTab(spec1);
        tabHost.addTab(spec2);
        tabHost.addTab(spec3);
        tabHost.addTab(spec4);

        tabHost.getTabWidget();
        
        // These setup calls fill in the selector, button and spinner fields; checkDemoInit and
        // loadPreferenceSettings dereference them, so they must come first.
        setupPracticeButtons();  
        setupAdditionButtonLogic();
        setupSubtractionButtonLogic();
        setupMultiplicationButtonLogic();
        setupDivisionButtonLogic();
        setupNumberOfProblemsSpinners();
        setupDifficultyFields();
        // Demo limits are applied after the widgets exist and before preferences are loaded into
        // them.
        checkDemoInit();
        
        // Passing true also restores the spinner selections and the saved tab; onResume repeats
        // this same full load.
        loadPreferenceSettings(true);
	}

	@Override
	public void onPause(){
		// The open tab is saved on pause, stop and destroy alike, so the last tab shown is kept
		// whichever of these runs last.
		PreferenceStore.getInstance().setIntPreference( this,currentUser+"operatorSelection",tabHost.getCurrentTab() );
		super.onPause();
	}

	@Override
	public void onStop(){
		PreferenceStore.getInstance().setIntPreference( this,currentUser+"operatorSelection", tabHost.getCurrentTab() );
		super.onStop();
	}

	@Override
	public void onDestroy(){
		PreferenceStore.getInstance().setIntPreference( this,currentUser+"operatorSelection", tabHost.getCurrentTab() );
		super.onDestroy();
	}
	@Override
	public void onResume()
	{
	    // A full reload here brings back settings that another screen may have changed while this
	    // one was hidden.
	    loadPreferenceSettings(true);
 	    super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		// On regaining focus only the digit selectors, toggles and difficulty buttons are
		// refreshed; the tab and spinner selections are left as they are.
		if (hasFocus)
			loadPreferenceSettings(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.practice_select_options, menu);
		return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int selection = item.getItemId();
		// The up arrow in the action bar simply closes this screen.
		if( selection == android.R.id.home ) {
			finish();
		} else if ( selection ==R.id.selectHelp) {
			showHelpDialog();
		}
 		// Every menu item is reported as handled, including ids that match neither branch.
 		return true;
	}

	protected void showHelpDialog() {		
		// The help dialog shows the bundled page "SelectPageHelp.html" in the same font as the
		// rest of the screen.
		HelpDialog alert = new HelpDialog(this,tf,"SelectPageHelp.html");
		alert.show();
	}

	private void setupActionBar(String nick_name,String avatar) {
		ActionBar actionBar = this.getSupportActionBar();
		// The title and the logo/home/title display options are set only for a non-empty nick
		// name; otherwise the action bar keeps its default title.
		if (nick_name!=null && nick_name.length()!=0) {
			SpannableString ss = new  SpannableString(nick_name);
			// The span covers the whole nick name, so the entire title is drawn in the custom
			// font.
			ss.setSpan (new EgTypefaceSpan("", tf), 0,nick_name.length(), 0);
			actionBar.setTitle(ss);
			actionBar.setDisplayOptions(
					ActionBar.DISPLAY_USE_LOGO
					| ActionBar.DISPLAY_SHOW_HOME
					| ActionBar.DISPLAY_SHOW_TITLE
			);
		}
		// A logo is set only when an avatar name was passed; the drawable comes from
		// RegisteredUser.
		if(avatar!=null && avatar.length()!=0) {
			RegisteredUser ru = new RegisteredUser();
			actionBar.setLogo(ru.getFullAvatarDrawable(this,avatar));
		}
		// The up arrow is enabled in every case, so onOptionsItemSelected can always receive the
		// home id.
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	void checkDemoInit() {
        // In demo mode numberDigitsForDemo is called on six of the eight selectors (mrhn and drhn
        // are left out), and the four expert buttons and both answer toggles are disabled.
        if( DemoAppLibrary.IsDemo() ) {
        	alhn.numberDigitsForDemo(3);
     		arhn.numberDigitsForDemo(2);
        	slhn.numberDigitsForDemo(3);
    		srhn.numberDigitsForDemo(2);
        	mlhn.numberDigitsForDemo(3);
    		dlhn.numberDigitsForDemo(3);
        	addExpert.setEnabled(false);
	        subExpert.setEnabled(false);
        	multExpert.setEnabled(false);
        	divExpert.setEnabled(false);
        	allowNegativeNumBtn.setEnabled(false);
        	remainderAnswersBtn.setEnabled(false);
        }
	}
	
	/**
	 * All four start buttons share one listener, so each tab launches the same blackboard
	 * activity.
	 */
	void setupPracticeButtons() {
		Button addStartPractice = (Button) findViewById(R.id.practiceButtonAddition);
		addStartPractice.setTypeface(tf);
		addStartPractice.setOnClickListener(blackBoardLaunch);
		Button subStartPractice = (Button) findViewById(R.id.practiceButtonSubtraction);
		subStartPractice.setTypeface(tf);
		subStartPractice.setOnClickListener(blackBoardLaunch);
		Button multStartPractice = (Button) findViewById(R.id.practiceButtonMultiplication);
		multStartPractice.setTypeface(tf);
		multStartPractice.setOnClickListener(blackBoardLaunch);
		Button divStartPractice = (Button) findViewById(R.id.practiceButtonDivision);
		divStartPractice.setTypeface(tf);
		divStartPractice.setOnClickListener(blackBoardLaunch);
	}
	
	final View.OnClickListener blackBoardLaunch = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    Intent myIntent = new Intent(v.getContext(),BlackBoardMathActivity.class);
			// Only the user name goes in the intent; the operator, digit and difficulty choices
			// are held in the per-user preference keys rather than in intent extras.
			myIntent.putExtra("currentUser",currentUser);
		    
    		// The activity is started for a result with request code 0.
    		startActivityForResult(myIntent,0);
		}
	};
	
	void loadPreferenceSettings(boolean bActivityStart) {
		// checkInit on the store runs before any value is read, so the reads below come after it.
		PreferenceStore.getInstance().checkInit(this);
		
		// Reads go straight to the default SharedPreferences, while writes go through
		// PreferenceStore.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		loadAdditionPreferences(sharedPrefs);
		loadSubtractionPreferences(sharedPrefs);
		loadMultiplicationPreferences(sharedPrefs);
		loadDivisionPreferences(sharedPrefs);
		
		// Spinner selections and the saved tab are restored only on a full load; the spinner
		// listeners and focus changes call with false, so their reloads do not move the tab or
		// reset the spinners.
		if( bActivityStart ) {
    		loadNumberOfProblems(sharedPrefs);
    		tabHost.setCurrentTab(sharedPrefs.getInt(currentUser+"operatorSelection", 0));
		}
	}

	void loadNumberOfProblems(SharedPreferences sharedPrefs)
	{
		// The stored value is a spinner position, not a problem count; with nothing saved yet
		// position 1, the second entry, is selected.
		additionNumberOfProblems.setSelection(sharedPrefs.getInt(currentUser+"additonNumOfProblems",1));
		subtractionNumberOfProblems.setSelection(sharedPrefs.getInt(currentUser+"subtractionNumOfProblems",1));
		multiplicationNumberOfProblems.setSelection(sharedPrefs.getInt(currentUser+"multiplicationNumOfProblems",1));
		divisionNumberOfProblems.setSelection(sharedPrefs.getInt(currentUser+"divitionNumOfProblems",1));
	}
	
	void loadAdditionPreferences(SharedPreferences sharedPrefs) {
		// Defaults of 2 and 1 digits match the novice preset, so a new user starts with the novice
		// button pressed.
		int lhValue = sharedPrefs.getInt(currentUser+"AdditionLHParameterSelection",2);
		int rhValue = sharedPrefs.getInt(currentUser+"AdditionRHParameterSelection",1);
		
		// The maximum is set before the selection so the stored value is applied against the right
		// range.
		alhn.setMaxDigits(4);
		alhn.setSelected(lhValue);
		arhn.setMaxDigits(4);
		// synchronizeAdditionDifficulty re-reads the stored digits rather than the widgets, so the
		// buttons follow what was saved.
		arhn.setSelected(rhValue);
		

		synchronizeAdditionDifficulty();
	}
	void loadSubtractionPreferences(SharedPreferences sharedPrefs) {
		int lhValue = sharedPrefs.getInt(currentUser+"SubtractionLHParameterSelection",2);
		int rhValue = sharedPrefs.getInt(currentUser+"SubtractionRHParameterSelection",1);
		// The negative-answer flag defaults to false, so the no-negative rule applies until the
		// user turns it on.
		boolean bNegativeAnswers = sharedPrefs.getBoolean(currentUser+"allowNegativeNumbers",false);
		
		slhn.setMaxDigits(4);
		slhn.setSelected(lhValue);
		srhn.setMaxDigits(4);
		srhn.setSelected(rhValue);
		// The toggle's pressed state is restored directly from the stored flag.
		allowNegativeNumBtn.setPressed(bNegativeAnswers);

		synchronizeSubtractionDifficulty();
	}
	void loadMultiplicationPreferences(SharedPreferences sharedPrefs) {
		int lhValue = sharedPrefs.getInt(currentUser+"MultiplicationLHParameterSelection",2);
		int rhValue = sharedPrefs.getInt(currentUser+"MultiplicationRHParameterSelection",1);
		
		mlhn.setMaxDigits(4);
		mlhn.setSelected(lhValue);
		// Multiplication allows up to 4 digits on the left but only 2 on the right, so its expert
		// preset uses 4 and 2.
		mrhn.setMaxDigits(2);
		mrhn.setSelected(rhValue);
		


		synchronizeMultiplicationDifficulty();
	}
	void loadDivisionPreferences(SharedPreferences sharedPrefs) {
		int lhValue = sharedPrefs.getInt(currentUser+"DivisionLHParameterSelection",2);
		int rhValue = sharedPrefs.getInt(currentUser+"DivisionRHParameterSelection",1);
		// The remainder flag defaults to false; noFractionAnswersDivision only clamps digits while
		// it and the fraction flag are both false.
		boolean bRemainderAnswers = sharedPrefs.getBoolean(currentUser+"allowQuotientRemaindersAnswers",false);
		
		dlhn.setMaxDigits(4);
		dlhn.setSelected(lhValue);
		// Division's right operand also has a 2-digit maximum, matching its expert preset of 4 and
		// 2.
		drhn.setMaxDigits(2);
		drhn.setSelected(rhValue);
		remainderAnswersBtn.setPressed(bRemainderAnswers);
		

		synchronizeDivisionDifficulty();
	}
	
	/**
	 * Shared by all eight selectors; each branch stores the new digit count under that selector's
	 * key, applies any subtraction or division rule, and then re-derives the difficulty buttons.
	 */
	private OnParameterSizeChangeListener parameterChangeListener = new OnParameterSizeChangeListener() {
		@Override
		public void parameterSizeChange(int dc, View v) {
			// Selectors are matched by reference against the fields, so a selector that is not one
			// of the eight falls through and changes nothing.
			if( v == alhn ) {
				PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"AdditionLHParameterSelection", dc);
				synchronizeAdditionDifficulty();
			} else if (v == arhn) {
				PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"AdditionRHParameterSelection", dc);
				synchronizeAdditionDifficulty();
			} else if (v == slhn) {
				PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"SubtractionLHParameterSelection", dc);
				// Mode 1 means the left side changed: the right side is lowered to at most dc
				// digits when negatives are not allowed.
				noNegativeAnswersSubtraction(1,dc);
				// Sync runs after the clamp because it reads the stored digits, which the clamp
				// may just have rewritten.
				synchronizeSubtractionDifficulty();
			} else if (v == srhn) {
				PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"SubtractionRHParameterSelection", dc);
				// Mode 2 means the right side changed: the left side is raised to at least dc
				// digits.
				noNegativeAnswersSubtraction(2,dc);
				synchronizeSubtractionDifficulty();
			} else if (v == mlhn) {
				PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"MultiplicationLHParameterSelection", dc);
				synchronizeMultiplicationDifficulty();
			} else if (v == mrhn) {
				PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"MultiplicationRHParameterSelection", dc);
				synchronizeMultiplicationDifficulty();
			} else if (v == dlhn) {
				PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"DivisionLHParameterSelection", dc);
				// Division uses the same mode numbers: 1 lowers the divisor, 2 raises the
				// dividend.
				noFractionAnswersDivision(1,dc);
				synchronizeDivisionDifficulty();
			} else if (v == drhn) {
				PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"DivisionRHParameterSelection", dc);
				noFractionAnswersDivision(2,dc);
				synchronizeDivisionDifficulty();
			}
		}
		@Override
		public void decimalPointChange(int dc, View v) {
			
		}
	};
	
	void setupAdditionButtonLogic() {
		// The selector fields are assigned here, so this must run before the listener or the load
		// methods use them.
		alhn = (NumberSizeSelector) findViewById(R.id.additionLHNumber);
		arhn = (NumberSizeSelector) findViewById(R.id.additionRHNumber);
		// The operator sign is given to the right-hand selector only.
		arhn.setOperator(getString(R.string.additionSign));
		
		alhn.setOnParameterSizeChangeListener(parameterChangeListener);
		arhn.setOnParameterSizeChangeListener(parameterChangeListener);
		
	}
	
	void setupSubtractionButtonLogic() {
		slhn = (NumberSizeSelector) findViewById(R.id.subtractionLHNumber);
		srhn = (NumberSizeSelector) findViewById(R.id.subtractionRHNumber);
		allowNegativeNumBtn = (Button)findViewById(R.id.SubtractionAllowNegativeAnswers);
		allowNegativeNumBtn.setTypeface(tf);
		// A touch listener is used instead of a click listener so the button's pressed state can
		// work as a sticky on/off toggle.
		allowNegativeNumBtn.setOnTouchListener(new View.OnTouchListener () {
			@Override
			public boolean onTouch( View v, MotionEvent event ) {
		        // Only the finger-down event flips the state; move and up events fall through and
		        // are still consumed.
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		            //  Toggle the button state
		        	if ( !v.isPressed() ) {
		            	v.setPressed(true);
    					// Turning negatives on needs no clamping, since any digit combination is
    					// then allowed.
    					PreferenceStore.getInstance().setBooleanPreference(OperatorSelectionActivity.this, currentUser+"allowNegativeNumbers", true);
		        	} else {
		            	v.setPressed(false);
    					PreferenceStore.getInstance().setBooleanPreference(OperatorSelectionActivity.this, currentUser+"allowNegativeNumbers", false);
    					// Turning negatives off checks the current widgets in mode 0 and raises
    					// the left digits if the right side is longer, then refreshes the
    					// difficulty buttons.
    					noNegativeAnswersSubtraction(0,0);
    					synchronizeSubtractionDifficulty();
		        	}
		        }
				// Returning true consumes every touch event, so the Button's own handling, which
				// would clear the pressed state on release, never runs.
				return true;
			}
		});
		
		srhn.setOperator(getString(R.string.subtractionSign));
		slhn.setOnParameterSizeChangeListener(parameterChangeListener);
		srhn.setOnParameterSizeChangeListener(parameterChangeListener);
	}
	
	void setupMultiplicationButtonLogic() {			
		mlhn = (NumberSizeSelector) findViewById(R.id.multiplicationLHNumber);
		mrhn = (NumberSizeSelector) findViewById(R.id.multiplicationRHNumber);

		mrhn.setOperator(getString(R.string.multiplicationSign));
		mlhn.setOnParameterSizeChangeListener(parameterChangeListener);
		mrhn.setOnParameterSizeChangeListener(parameterChangeListener);
	}
			
	void setupDivisionButtonLogic() {	
		dlhn = (NumberSizeSelector) findViewById(R.id.divisionLHNumber);
		drhn = (NumberSizeSelector) findViewById(R.id.divisionRHNumber);

		drhn.setOperator(getString(R.string.divisionSign));
		dlhn.setOnParameterSizeChangeListener(parameterChangeListener);
		drhn.setOnParameterSizeChangeListener(parameterChangeListener);

		remainderAnswersBtn = (Button)findViewById(R.id.DivisionAllowRemainderAnswers);
		remainderAnswersBtn.setTypeface(tf);
		// Same sticky toggle pattern as the negative-answers button, stored under the remainder
		// key.
		remainderAnswersBtn.setOnTouchListener(new View.OnTouchListener () {
			@Override
			public boolean onTouch( View v, MotionEvent event ) {
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		            //  Toggle the button state
		        	if ( !v.isPressed() ) {
		            	v.setPressed(true);
    					PreferenceStore.getInstance().setBooleanPreference(OperatorSelectionActivity.this, currentUser+"allowQuotientRemaindersAnswers", true);
		        	} else {
		            	v.setPressed(false);
    					PreferenceStore.getInstance().setBooleanPreference(OperatorSelectionActivity.this, currentUser+"allowQuotientRemaindersAnswers", false);
    					// Turning remainders off applies the mode 0 check so the dividend has at
    					// least as many digits as the divisor.
    					noFractionAnswersDivision(0,0);
		        	}
		        }
				return true;
			}
		});
		                  
	}
		
	
	
	void setupNumberOfProblemsSpinners() {
		// In demo mode disabled_items is 3 and is handed to the custom SpinnerAdapter; otherwise
		// it is 0.
		int disabled_items = 0;
        if( DemoAppLibrary.IsDemo() )
        	disabled_items = 3;
        
		// One adapter built from the numberOfProblemsForSession array is shared by all four
		// spinners, so every operator offers the same choices.
		SpinnerAdapter additionproblemsAdapter =
				SpinnerAdapter.createFromResource(this, R.array.numberOfProblemsForSession, R.layout.simple_spinner_item,disabled_items);
		additionproblemsAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

		additionNumberOfProblems = (EgSpinner) findViewById(R.id.AdditionNumberOfProblems);
		additionNumberOfProblems.setAdapter(additionproblemsAdapter);
		additionNumberOfProblems.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
		     @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int selection, long anId) {
				 // The spinner position is stored, and restored as a position in
				 // loadNumberOfProblems.
				 PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"additonNumOfProblems", selection);
		    	 // The reload uses false so the spinner selections and the tab are not reset from
		    	 // inside the spinner's own callback.
		    	 loadPreferenceSettings(false);
			 }
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    	// Only the addition spinner reloads on nothing selected; the other three spinners
		    	// ignore that callback.
		    	loadPreferenceSettings(false);
		    }
		});
		subtractionNumberOfProblems= (EgSpinner) findViewById(R.id.SubtractionNumberOfProblems);
		// The subtraction, multiplication and division spinners differ only in the preference key
		// they write.
		subtractionNumberOfProblems.setAdapter(additionproblemsAdapter);
		subtractionNumberOfProblems.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
		     @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int selection, long anId) {
				 PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"subtractionNumOfProblems", selection);
		    	 loadPreferenceSettings(false);
			 }
		    @Override
			public void onNothingSelected(AdapterView<?> parent) {
		    	
		    }
		});
		multiplicationNumberOfProblems = (EgSpinner) findViewById(R.id.MultiplicationNumberOfProblems);
		multiplicationNumberOfProblems.setAdapter(additionproblemsAdapter);
		multiplicationNumberOfProblems.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
		     @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int selection, long anId) {
				 PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"multiplicationNumOfProblems", selection);
		    	 loadPreferenceSettings(false);
			 }
		    @Override
			public void onNothingSelected(AdapterView<?> parent) {
		    	
		    }
		});
		divisionNumberOfProblems = (EgSpinner) findViewById(R.id.DivisionNumberOfProblems);
		divisionNumberOfProblems.setAdapter(additionproblemsAdapter);
		divisionNumberOfProblems.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
		     @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int selection, long anId) {
				 PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"divitionNumOfProblems", selection);
		    	 loadPreferenceSettings(false);
			 }
		    @Override
			public void onNothingSelected(AdapterView<?> parent) {
		    	
		    }
		});
	}
	
	/**
	 * Applies the font to the four difficulty labels and wires the three preset buttons of each
	 * operator to that operator's radio listener.
	 */
	private void setupDifficultyFields() {
		TextView difficultyText = (TextView) findViewById(R.id.difficultyTextAddition);
		difficultyText.setTypeface(tf);

		difficultyText = (TextView) findViewById(R.id.difficultyTextSubtraction);
		difficultyText.setTypeface(tf);
		difficultyText = (TextView) findViewById(R.id.difficultyTextMultiplication);
		difficultyText.setTypeface(tf);
		difficultyText = (TextView) findViewById(R.id.difficultyTextDivision);
		difficultyText.setTypeface(tf);
		
		// Each group's three buttons share one listener, which tells them apart by reference.
		addNovice = (Button) findViewById(R.id.noviceDifficultyAddition);
		addNovice.setTypeface(tf);
		addNovice.setOnTouchListener(AdditionDifficultyRadio);
		
		addIntermediate = (Button) findViewById(R.id.intermediateDifficultyAddition);
		addIntermediate.setTypeface(tf);
		addIntermediate.setOnTouchListener(AdditionDifficultyRadio);
		
		addExpert = (Button) findViewById(R.id.expertDifficultyAddition);
		addExpert.setTypeface(tf);
		addExpert.setOnTouchListener(AdditionDifficultyRadio);
		
		subNovice = (Button) findViewById(R.id.noviceDifficultySubtraction);
		subNovice.setTypeface(tf);
		subNovice.setOnTouchListener(SubtractionDifficultyRadio);
		
		subIntermediate = (Button) findViewById(R.id.intermediateDifficultySubtraction);
		subIntermediate.setTypeface(tf);
		subIntermediate.setOnTouchListener(SubtractionDifficultyRadio);
		
		subExpert = (Button) findViewById(R.id.expertDifficultySubtraction);
		subExpert.setTypeface(tf);
		subExpert.setOnTouchListener(SubtractionDifficultyRadio);
		
		multNovice = (Button) findViewById(R.id.noviceDifficultyMultiplication);
		multNovice.setTypeface(tf);
		multNovice.setOnTouchListener(MultiplicationDifficultyRadio);
		
		multIntermediate = (Button) findViewById(R.id.intermediateDifficultyMultiplication);
		multIntermediate.setTypeface(tf);
		multIntermediate.setOnTouchListener(MultiplicationDifficultyRadio);
		
		multExpert = (Button) findViewById(R.id.expertDifficultyMultiplication);
		multExpert.setTypeface(tf);
		multExpert.setOnTouchListener(MultiplicationDifficultyRadio);
		
		divNovice = (Button) findViewById(R.id.noviceDifficultyDivision);
		divNovice.setTypeface(tf);
		divNovice.setOnTouchListener(DivisionDifficultyRadio);
		
		divIntermediate = (Button) findViewById(R.id.intermediateDifficultyDivision);
		divIntermediate.setTypeface(tf);
		divIntermediate.setOnTouchListener(DivisionDifficultyRadio);
		
		divExpert = (Button) findViewById(R.id.expertDifficultyDivision);
		divExpert.setTypeface(tf);
		divExpert.setOnTouchListener(DivisionDifficultyRadio);

	
	}

	/**
	 * Makes the three addition buttons act as a radio group: the touched one stays pressed, its
	 * digit preset goes to the selectors and to preferences, and the level number is stored.
	 */
	final View.OnTouchListener AdditionDifficultyRadio = new View.OnTouchListener () {
		@Override
		public boolean onTouch( View v, MotionEvent event ) {
			// novice: 2 / 1 digits, intermediate: 3 / 2 digits, expert: 4 / 4 digits
			
			int leftParams = 1, rightParams = 1,difficulty = -1;
	        // Unlike the answer toggles, this listener does not check the event action, so every
	        // touch event of one tap writes the same values again.
	        if ( v == addNovice  ) {
	        	addNovice.setPressed(true);
	        	addIntermediate.setPressed(false);
	        	addExpert.setPressed(false);
				leftParams = 2; rightParams = 1;
				difficulty = 1;
	        } else if ( v == addIntermediate  ) {
	        	addNovice.setPressed(false);
	        	addIntermediate.setPressed(true);
	        	addExpert.setPressed(false);
				leftParams = 3; rightParams = 2;
				difficulty = 2;
	        } else if ( v == addExpert  ) {
	        	addNovice.setPressed(false);
	        	addIntermediate.setPressed(false);
	        	addExpert.setPressed(true);
				leftParams = 4; rightParams = 4;
				difficulty = 3;
	        }
	        // Setting the selectors here is not followed by synchronizeAdditionDifficulty; the
	        // buttons were already set directly above.
	        alhn.setSelected(leftParams);
	        arhn.setSelected(rightParams);
			PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"AdditionLHParameterSelection", leftParams);
			PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"AdditionRHParameterSelection", rightParams);
			
			// The difficulty is stored as 1, 2 or 3 for novice, intermediate or expert;
			// synchronizeAdditionDifficulty uses the same numbers.
			PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"additionDifficulty", difficulty);
			
			// Consuming the event keeps the chosen button pressed after the finger lifts.
			return true;
		}
	};
	
	/**
	 * Same radio-group logic as addition; choosing a preset does not run the no-negative check,
	 * but every preset already has at least as many left digits as right digits.
	 */
	final View.OnTouchListener SubtractionDifficultyRadio = new View.OnTouchListener () {
		@Override
		public boolean onTouch( View v, MotionEvent event ) {
			// novice: 2 / 1 digits, intermediate: 3 / 2 digits, expert: 4 / 4 digits
			
			int leftParams = 1, rightParams = 1,difficulty = -1;
	        if ( v == subNovice  ) {
	        	subNovice.setPressed(true);
	        	subIntermediate.setPressed(false);
	        	subExpert.setPressed(false);
				leftParams = 2; rightParams = 1;
				difficulty = 1;
	        } else if ( v == subIntermediate  ) {
	        	subNovice.setPressed(false);
	        	subIntermediate.setPressed(true);
	        	subExpert.setPressed(false);
				leftParams = 3; rightParams = 2;
				difficulty = 2;
	        } else if ( v == subExpert  ) {
	        	subNovice.setPressed(false);
	        	subIntermediate.setPressed(false);
	        	subExpert.setPressed(true);
				leftParams = 4; rightParams = 4;
				difficulty = 3;
	        }
	        
	        slhn.setSelected(leftParams);
	        srhn.setSelected(rightParams);
			PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"SubtractionLHParameterSelection", leftParams);
			PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"SubtractionRHParameterSelection", rightParams);
			PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"subtractionDifficulty", difficulty);

			return true;
			
		}
	};
	
	/**
	 * Same radio-group logic, with an expert preset of 4 and 2 digits to fit the 2-digit
	 * right-hand maximum.
	 */
	final View.OnTouchListener MultiplicationDifficultyRadio = new View.OnTouchListener () {
		@Override
		public boolean onTouch( View v, MotionEvent event ) {
			// novice: 2 / 1 digits, intermediate: 3 / 2 digits, expert: 4 / 2 digits
			
			int leftParams = 1, rightParams = 1,difficulty = -1;
	        if ( v == multNovice  ) {
	        	multNovice.setPressed(true);
	        	multIntermediate.setPressed(false);
	        	multExpert.setPressed(false);
				leftParams = 2; rightParams = 1;
				difficulty = 1;
	        } else if ( v == multIntermediate  ) {
	        	multNovice.setPressed(false);
	        	multIntermediate.setPressed(true);
	        	multExpert.setPressed(false);
				leftParams = 3; rightParams = 2;
				difficulty = 2;
	        } else if ( v == multExpert  ) {
	        	multNovice.setPressed(false);
	        	multIntermediate.setPressed(false);
	        	multExpert.setPressed(true);
				leftParams = 4; rightParams = 2;
				difficulty = 3;
	        }
	        
	        mlhn.setSelected(leftParams);
	        mrhn.setSelected(rightParams);
			PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"MultiplicationLHParameterSelection", leftParams);
			PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"MultiplicationRHParameterSelection", rightParams);
			PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"multiplicationDifficulty", difficulty);
			
			return true;
		}
	};
	
	/**
	 * Same radio-group logic, with presets that keep the divisor no longer than the dividend: 2/1,
	 * 3/1 and 4/2.
	 */
	final View.OnTouchListener DivisionDifficultyRadio = new View.OnTouchListener () {
		@Override
		public boolean onTouch( View v, MotionEvent event ) {
			// novice: 2 / 1 digits, intermediate: 3 / 1 digits, expert: 4 / 2 digits
			
			int leftParams = 1, rightParams = 1,difficulty = -1;
	        if ( v == divNovice  ) {
	        	divNovice.setPressed(true);
	        	divIntermediate.setPressed(false);
	        	divExpert.setPressed(false);
				leftParams = 2; rightParams = 1;
				difficulty = 1;
	        } else if ( v == divIntermediate  ) {
	        	divNovice.setPressed(false);
	        	divIntermediate.setPressed(true);
	        	divExpert.setPressed(false);
				leftParams = 3; rightParams = 1;
				difficulty = 2;
	        } else if ( v == divExpert  ) {
	        	divNovice.setPressed(false);
	        	divIntermediate.setPressed(false);
	        	divExpert.setPressed(true);
				leftParams = 4; rightParams = 2;
				difficulty = 3;
	        }
	        
	        dlhn.setSelected(leftParams);
	        drhn.setSelected(rightParams);
			PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"DivisionLHParameterSelection", leftParams);
			PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"DivisionRHParameterSelection", rightParams);
			PreferenceStore.getInstance().setIntPreference(OperatorSelectionActivity.this, currentUser+"divisionDifficulty", difficulty);
			
			return true;
			
		}
	};

	/**
	 * Keeps the left operand at least as long as the right one while negative answers are off;
	 * lh_rh_bttnPress selects the case (0 toggle switched off, 1 left changed, 2 right changed)
	 * and numParams is the new digit count for cases 1 and 2.
	 */
	private void noNegativeAnswersSubtraction(int lh_rh_bttnPress, int numParams) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The rule is skipped entirely when negatives are allowed, so any combination then stands.
		boolean bAllowNegative = sharedPrefs.getBoolean(currentUser+"allowNegativeNumbers",false);
		boolean postWarning = false;

		if (!bAllowNegative) {
			if (lh_rh_bttnPress==0){
				// Case 0 reads the live widgets, since no single side has just changed.
				int lh_numParams = slhn.getNuberOfDigits();
				int rh_numParams = srhn.getNuberOfDigits();
				// Example: right at 3 digits and left at 2 gives 3 > 2, so the left is raised to
				// 3, stored, and the warning is shown.
				if (rh_numParams > lh_numParams) {
					slhn.setSelected(rh_numParams);
					postWarning = true;
					PreferenceStore.getInstance().setIntPreference(this, currentUser+"SubtractionLHParameterSelection", rh_numParams); 
				}
			} else if (lh_rh_bttnPress == 1) {
				// Case 1 compares the stored right digits with the new left count; if nothing is
				// stored the default of 0 never triggers a change.
				int rh_numParams = sharedPrefs.getInt(currentUser+"SubtractionRHParameterSelection",0);
				// Example: left changed to 2 while the right is stored at 4 gives 4 > 2, so the
				// right drops to 2.
				if(rh_numParams>numParams){
					rh_numParams=numParams;
					srhn.setSelected(rh_numParams);
					postWarning = true;
					PreferenceStore.getInstance().setIntPreference(this, currentUser+"SubtractionRHParameterSelection", rh_numParams);
				}
			} else if (lh_rh_bttnPress == 2) {
				// Case 2 raises the stored left digits to the new right count; left 2 with a new
				// right of 3 makes the left 3.
				int lh_numParams = sharedPrefs.getInt(currentUser+"SubtractionLHParameterSelection",0);
				if(lh_numParams<numParams){
					lh_numParams= numParams;
					slhn.setSelected(lh_numParams);
					postWarning = true;
					PreferenceStore.getInstance().setIntPreference(this, currentUser+"SubtractionLHParameterSelection", lh_numParams);
				}
			}
		    // The toast appears only when a value was actually changed, so a move that already
		    // obeys the rule shows nothing.
		    if (postWarning)
		    	Toast.makeText(this,"Positive Answers Only",Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Applies the same left-at-least-right digit rule to division with the same three cases, but
	 * shows no message.
	 */
	private void noFractionAnswersDivision(int lh_rh_bttnPress, int numParams) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The fraction flag is read here, while this class writes only the remainder flag;
		// clamping happens only when both are false.
		boolean bAllowFractions= sharedPrefs.getBoolean(currentUser+"allowFractionAnswers",false);
		boolean bAllowRemainders= sharedPrefs.getBoolean(currentUser+"allowQuotientRemaindersAnswers",false);

		// If either fractions or remainders are allowed, the divisor may be longer than the
		// dividend.
		if (!bAllowFractions && !bAllowRemainders) {
			// Unlike the subtraction version, these are separate ifs rather than an else-if chain;
			// with one mode value at most one of them matches.
			if (lh_rh_bttnPress==0){
				int lh_numParams = dlhn.getNuberOfDigits();
				int rh_numParams = drhn.getNuberOfDigits();
				if (rh_numParams > lh_numParams) {
					dlhn.setSelected(rh_numParams);
					PreferenceStore.getInstance().setIntPreference(this, currentUser+"DivisionLHParameterSelection", rh_numParams);
				}
			} 
			if (lh_rh_bttnPress==1){
				int rh_numParams = sharedPrefs.getInt(currentUser+"DivisionRHParameterSelection",0);
				if(rh_numParams>numParams){
					// Example: dividend set to 1 digit while the divisor is stored at 2 gives 2 >
					// 1, so the divisor becomes 1.
					drhn.setSelected(numParams);
					PreferenceStore.getInstance().setIntPreference(this, currentUser+"DivisionRHParameterSelection",numParams );
				}
			}
			if (lh_rh_bttnPress==2){
				int lh_numParams = sharedPrefs.getInt(currentUser+"DivisionLHParameterSelection",0);
				if(lh_numParams<numParams){
					// Example: divisor set to 2 digits while the dividend is stored at 1 gives 1 <
					// 2, so the dividend becomes 2.
					dlhn.setSelected(numParams);
					PreferenceStore.getInstance().setIntPreference(this, currentUser+"DivisionLHParameterSelection", numParams);
				}
			}
		}
	}
	
	/**
	 * Derives the addition level from the stored digit pair, presses the matching button alone,
	 * and stores the level; it reads storage, not the widgets, so callers must save new digits
	 * first.
	 */
	private void synchronizeAdditionDifficulty() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The defaults 2 and 1 match novice, so with nothing saved the novice button is pressed.
		int lh = sharedPrefs.getInt(currentUser+"AdditionLHParameterSelection",2);
		int rh = sharedPrefs.getInt(currentUser+"AdditionRHParameterSelection",1);
		int difficulty;
		if ( (lh == 2) && (rh == 1) ){
        	addNovice.setPressed(true);
        	addIntermediate.setPressed(false);
        	addExpert.setPressed(false);
        	difficulty = 1;
		} else if ( (lh == 3) && (rh == 2) ) {
        	addNovice.setPressed(false);
        	addIntermediate.setPressed(true);
        	addExpert.setPressed(false);
        	difficulty = 2;
		} else if ( (lh == 4) && (rh == 4) ) {
        	addNovice.setPressed(false);
        	addIntermediate.setPressed(false);
        	addExpert.setPressed(true);
        	difficulty = 3;
		} else {
        	addNovice.setPressed(false);
        	addIntermediate.setPressed(false);
        	addExpert.setPressed(false);
        	difficulty = -1;
		}
		// The level is written on every call, so it always follows the current digit pair.
		PreferenceStore.getInstance().setIntPreference(this, currentUser+"additionDifficulty", difficulty);
	}
	
	/**
	 * Same mapping as addition, using the subtraction keys and the 2/1, 3/2 and 4/4 presets.
	 */
	private void synchronizeSubtractionDifficulty() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		int lh = sharedPrefs.getInt(currentUser+"SubtractionLHParameterSelection",2);
		int rh = sharedPrefs.getInt(currentUser+"SubtractionRHParameterSelection",1);
		int difficulty;
		if ( (lh == 2) && (rh == 1) ){
        	subNovice.setPressed(true);
        	subIntermediate.setPressed(false);
        	subExpert.setPressed(false);
        	difficulty = 1;
		} else if ( (lh == 3) && (rh == 2) ) {
        	subNovice.setPressed(false);
        	subIntermediate.setPressed(true);
        	subExpert.setPressed(false);
        	difficulty = 2;
		} else if ( (lh == 4) && (rh == 4) ) {
        	subNovice.setPressed(false);
        	subIntermediate.setPressed(false);
        	subExpert.setPressed(true);
        	difficulty = 3;
		} else {
        	subNovice.setPressed(false);
        	subIntermediate.setPressed(false);
        	subExpert.setPressed(false);
        	difficulty = -1;
		}
		PreferenceStore.getInstance().setIntPreference(this, currentUser+"subtractionDifficulty", difficulty);
	}
	
	/**
	 * Same mapping, except that expert is 4 and 2 digits to match the multiplication presets.
	 */
	private void synchronizeMultiplicationDifficulty() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		int lh = sharedPrefs.getInt(currentUser+"MultiplicationLHParameterSelection",2);
		int rh = sharedPrefs.getInt(currentUser+"MultiplicationRHParameterSelection",1);
		int difficulty;
		if ( (lh == 2) && (rh == 1) ){
        	multNovice.setPressed(true);
        	multIntermediate.setPressed(false);
        	multExpert.setPressed(false);
        	difficulty = 1;
		} else if ( (lh == 3) && (rh == 2) ) {
        	multNovice.setPressed(false);
        	multIntermediate.setPressed(true);
        	multExpert.setPressed(false);
        	difficulty = 2;
		} else if ( (lh == 4) && (rh == 2) ) {
        	multNovice.setPressed(false);
        	multIntermediate.setPressed(false);
        	multExpert.setPressed(true);
        	difficulty = 3;
		} else {
        	multNovice.setPressed(false);
        	multIntermediate.setPressed(false);
        	multExpert.setPressed(false);
        	difficulty = -1;
		}
		PreferenceStore.getInstance().setIntPreference(this, currentUser+"multiplicationDifficulty", difficulty);
	}
	
	/**
	 * Same mapping, with division presets of 2/1, 3/1 and 4/2; 3 and 2 digits, for example, match
	 * no level and store -1.
	 */
	private void synchronizeDivisionDifficulty() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		int lh = sharedPrefs.getInt(currentUser+"DivisionLHParameterSelection",2);
		int rh = sharedPrefs.getInt(currentUser+"DivisionRHParameterSelection",1);
		int difficulty;
		if ( (lh == 2) && (rh == 1) ){
        	divNovice.setPressed(true);
        	divIntermediate.setPressed(false);
        	divExpert.setPressed(false);
        	difficulty = 1;
		} else if ( (lh == 3) && (rh == 1) ) {
        	divNovice.setPressed(false);
        	divIntermediate.setPressed(true);
        	divExpert.setPressed(false);
        	difficulty = 2;
		} else if ( (lh == 4) && (rh == 2) ) {
        	divNovice.setPressed(false);
        	divIntermediate.setPressed(false);
        	divExpert.setPressed(true);
        	difficulty = 3;
		} else {
        	divNovice.setPressed(false);
        	divIntermediate.setPressed(false);
        	divExpert.setPressed(false);
        	difficulty = -1;
		}
		PreferenceStore.getInstance().setIntPreference(this, currentUser+"divisionDifficulty", difficulty);
	}
}
