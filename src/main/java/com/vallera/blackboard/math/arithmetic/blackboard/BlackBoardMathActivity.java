/*
 * Runs an arithmetic practice screen: it reads per-user settings from the default
 * SharedPreferences, builds a Deck and hands it to a DrawView, then wires quotient and remainder
 * answer boxes, an on-screen number keyboard, a background-picker gallery and an options menu.
 * Typed answers go to drawView.checkAnswer, and setAnswerWarning shows correctness icons and
 * one-time hint popups. Pause and stop pause the timer and save progress, chalk settings and the
 * keyboard-lock state; resume reloads them and resyncs the deck with the stored operator settings.
 * In onCreate, setupGalleryUI must run before loadDrawViewPreferences, and mKeyboardListener must
 * exist before loadUserPreferences, because those later calls use the earlier fields.
 */
package com.vallera.blackboard.math.arithmetic.blackboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.vallera.blackboard.contexts.EgPracticeActivity;
import com.vallera.blackboard.math.arithmetic.awards.Achievements;
import com.vallera.blackboard.math.arithmetic.deck.pack.Card.DivisionAnswer;
import com.vallera.blackboard.math.arithmetic.deck.pack.Deck;
import com.vallera.blackboard.math.arithmetic.deck.pack.GalleryImageAdapter;
import com.vallera.blackboard.math.arithmetic.deck.pack.UserData;
import com.vallera.blackboard.math.arithmetic.dialogs.AdjustChalkDialog;
import com.vallera.blackboard.math.arithmetic.dialogs.NotificationPopup;
import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.blackboard.math.arithmetic.operators.DemoAppLibrary;
import com.vallera.blackboard.math.arithmetic.operators.Operator;
import com.vallera.classroom.widgets.Gallery;
import com.vallera.classroom.widgets.GalleryAdapterView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Every preference key built in this class is prefixed with getCurrentUser(), so chalk settings,
 * background choice, scores, hints and session counters are kept separately for each user.
 */
public class BlackBoardMathActivity extends EgPracticeActivity {
		
	
    /**
     * Resource ids indexed by gallery position. Index 0 holds the value 0 rather than a drawable
     * id. The position persisted under "drawViewBackgroundImage" indexes into this list.
     */
    private List<Integer> drawables;
    private Gallery gallery;
    private ImageButton leftArrowImageView;
    private ImageButton rightArrowImageView;
    private GalleryImageAdapter galImageAdapter;
    /**
     * Built in onCreate for the user taken from the launching intent.
     */
    public Achievements achievments;
	
	private DrawView drawView = null;
	private EditText answerBox = null;
	private EditText divRemainderBox = null;
	/**
	 * Both text views are looked up again each time their update method runs, so these fields only
	 * cache the last lookup.
	 */
	private TextView problemText = null;
	private TextView tallyText = null;

    /**
     * Ids for the two menu items added at runtime in onPrepareOptionsMenu. The Menu.FIRST offsets
     * keep the mute and lock items apart from each other.
     */
    private final int MENU_GROUP_NONE = 0;
    private final int MENU_MUTE_ID = Menu.FIRST;
    private final int MENU_LOCK_KEYBOARD_ID = Menu.FIRST+1;

	private Keyboard mKeyboard;
	private CustomKeyboardView mKeyboardView;

    /**
     * The one deck for this activity instance. synchronizeAppSettings reconfigures its operand
     * sizes and operator generator, and DrawView reads problems from it.
     */
    private Deck  fdeck = null;
    /**
     * When true, the keyboard stays shown after a correct answer and changeKeyboardState makes it
     * visible. It is loaded in loadUserPreferences and saved on pause and stop.
     */
    private boolean bLockKeyboard = false;
    private BasicOnKeyboardActionListener  mKeyboardListener = null;

    private AudioManager audioManager;
    /**
     * Music-stream volume remembered at mute time so unmute can restore it. A value of 0 makes
     * unmute fall back to volume 1.
     */
    private int lastVolume = 0;
    /**
     * A single toast reused for short messages. Setting its text and showing it again replaces the
     * message instead of stacking new toasts.
     */
    private Toast currentToast = null;
    
    /**
     * True only when the user allows negative numbers and subtraction is the stored operator. In
     * onCreate it selects the keypad layout that has a negative key.
     */
    private boolean bAllowNegative = false;
    private Typeface tf;
    
    /**
     * Index of the current gallery choice. The arrow handlers keep it within 0 to drawables.size()
     * - 1.
     */
    private int selectedImagePosition = 0;
    
    private ImageButton eraseModeDoneBtn;
    /**
     * Records that turning on erase mode hid a visible keyboard, so leaving erase mode or resuming
     * can handle the keyboard accordingly.
     */
    private boolean eraseDisabledKeyboard = false;
    /**
     * The hint popup currently on screen, or null. It is dismissed when an answer box is touched
     * or when showPopup replaces it.
     */
    private NotificationPopup wrongAnswerNotification = null;
    /**
     * Set when the user confirms the early-quit dialog, so saveUserProgressData skips storing a
     * session with fewer than 3 worked problems. onResume clears it.
     */
    private boolean bOnBackButton = false;
    /**
     * Set only when hideKeyboard(true) actually hid a visible keyboard, so hideKeyboard(false)
     * re-shows it only in that case.
     */
    private boolean bScreenShotHideKeyboard = false;
    

    @SuppressLint("ShowToast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once with empty text; displayDemoToast and displayKeyboardDiabledToast only
        // change its text and show it.
        currentToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);


        // The font is applied to the buttons of the early-exit dialog.
        tf = Typeface.createFromAsset(getAssets(), "fonts/vga-db.ttf");
        setContentView(R.layout.blackboard);

        // Volume keys on this screen then change the music stream, which is the same stream the
        // mute menu item sets.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        Intent intent = getIntent();
        // The user name must be set before anything below builds a preference key or a Deck.
        setCurrentUser(intent.getStringExtra("currentUser"));



        //Get achievement manager
        achievments = new Achievements(this, currentUser);

        // Session numbering: Calendar.MONTH gives 0 to 11. If the stored month for this user
        // equals the current one, the stored session number is used; otherwise the session
        // restarts at 1 and the month is stored. Example: stored month 3 and SessionNumber 5 in
        // month 3 gives session 5 and stores 6. With no stored month (-1), the session is 1 and 2
        // is stored.
        int currentMonth = Calendar.getInstance(Locale.getDefault()).get(Calendar.MONTH);
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        int lastMonthUsed = sharedPrefs.getInt(getCurrentUser() + "monthLastUsed", -1);
        SharedPreferences.Editor edit = sharedPrefs.edit();

        if (lastMonthUsed != -1 && currentMonth == lastMonthUsed) {
            setSessionId(sharedPrefs.getInt(getCurrentUser() + "SessionNumber", 1));
        } else {
            setSessionId(1);
            edit = edit.putInt(getCurrentUser() + "monthLastUsed", currentMonth);
        }
        // The next session number is written on every create, including the first run.
        edit.putInt(getCurrentUser() + "SessionNumber", getSessionId() + 1).commit();

        fdeck = new Deck(this, getCurrentUser());

        drawView = (DrawView)findViewById(R.id.customDrawView);

        //Set up deck on the DrawView.
        synchronizeAppSettings(true);
        drawView.setDeck(fdeck);
        // The drawables list must exist before setupGalleryUI builds the adapter. The gallery must
        // exist before loadDrawViewPreferences selects the saved background in it.
        getDrawablesList();
        setupGalleryUI();
        loadDrawViewPreferences();


        // initialize the view and add events
        answerBox = (EditText) findViewById(R.id.AnswerEditText);

        //////////////////////////////////////////////
        //
        // User either responded with a key on the physical QWERTY keyboard or from the on-screen keyboard.
        // 1) Clear the previous answer indicator and hide the soft input.
        // 2) Ignore an empty answer.
        // 3) Call the drawView check answer.  On a correct answer, clear the answer boxes.
        //
        answerBox.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The actionId tests come first, so event.getKeyCode() runs only when the action
                // is neither DONE nor NEXT.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // 1) Clear the previous answer indicator
                    setAnswerWarning(View.INVISIBLE, 0, false, DivisionAnswer.NONE);

                    // The remainder box is looked up by id here; its text is sent with every
                    // quotient check, even when the box is hidden for non-division problems.
                    EditText divR = (EditText) findViewById(R.id.DivisionRemainderEditText);

                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(answerBox.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

                    // An empty quotient is ignored, after the previous indicator has been cleared
                    // and the soft input hidden.
                    if (v.getText() == null || v.getText().length() == 0) {
                        return false;
                    }

                    // Make sure no background is selected.
                    if(leftArrowImageView.isEnabled())
                    {
                        saveSelectedBackground();
                        hideGalleryView();
                    }

                    // checkAnswer receives both quotient and remainder text. Only a true result
                    // clears both boxes, and the keyboard is hidden then unless it is locked.
                    if (drawView.checkAnswer(v.getText().toString(), divR.getText().toString()))
                    {
                        answerBox.setText("");
                        divRemainderBox.setText("");
                        if (!bLockKeyboard) {
                            mKeyboardView.setVisibility(View.GONE);
                        }
                    }
                }
                // Always returns false, so the editor's default action handling still runs.
                return false;
            }
        });

        // If user is shown remainder and answer box, then add on editor action listener
        boolean bAllowRemainders = sharedPrefs.getBoolean(getCurrentUser() + "allowQuotientRemaindersAnswers", false);
        divRemainderBox = (EditText) findViewById(R.id.DivisionRemainderEditText);


        // The remainder box is shown and enabled only for division when remainder answers are
        // allowed. Otherwise it stays invisible and disabled, and setAnswerWarning then skips
        // clearing it.
        if (bAllowRemainders && (fdeck.getOperatorType() == Operator.DIVISION)) {
            divRemainderBox.setVisibility(View.VISIBLE);
            divRemainderBox.setEnabled(true);
        } else {
            divRemainderBox.setVisibility(View.INVISIBLE);
            divRemainderBox.setEnabled(false);
        }

        divRemainderBox.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // 1) Clear the previous answer indicator
                    setAnswerWarning(View.INVISIBLE, 0, false, DivisionAnswer.NONE);

                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(divRemainderBox.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

                    // Unlike the quotient listener, this one proceeds when either box has text, so
                    // a remainder-only entry is still checked.
                    if ( (v.getText() == null || v.getText().length() == 0)
                    		&& (answerBox.getText() == null || answerBox.getText().length() == 0)) {
                        return false;
                    }
                    // Make sure no background is selected.
                    if(leftArrowImageView.isEnabled())
                    {
                        saveSelectedBackground();
                        hideGalleryView();
                    }
                    if (drawView.checkAnswer(answerBox.getText().toString(), v.getText().toString()))
					{
                        answerBox.setText("");
                        divRemainderBox.setText("");
                        // After a correct answer, focus returns to the quotient box for the next
                        // problem.
                        answerBox.requestFocus();
                        if (!bLockKeyboard) {
                            mKeyboardView.setVisibility(View.GONE);
                        }
                    }
                }
                return false;
            }
        });
        // bAllowNegative was computed by loadDrawViewPreferences earlier in onCreate. The keypad
        // chosen here stays for the life of the activity, even though onResume recomputes the
        // flag.
        if (bAllowNegative) {
            mKeyboard = new Keyboard(this, R.xml.numberpad_negative_ans);
        } else {
            mKeyboard = new Keyboard(this, R.xml.numberpad);
        }
        // Returning true consumes the touch, so the EditText's own touch handling does not run.
        // Focus is requested explicitly, and the custom keyboard is slid in instead.
        answerBox.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboardWithAnimation();
                disableEraseModeDoneBtn();
                answerBox.requestFocus();
                // Dismiss wrong answer notifications if they are up
                if (wrongAnswerNotification != null) {
                    wrongAnswerNotification.dismiss();
                    wrongAnswerNotification = null;
                }
                return true;
            }
        });

        divRemainderBox.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboardWithAnimation();
                disableEraseModeDoneBtn();
                divRemainderBox.requestFocus();
                // Dismiss wrong answer notifications if they are up
                if (wrongAnswerNotification != null) {
                    wrongAnswerNotification.dismiss();
                    wrongAnswerNotification = null;
                }
                return true;
            }
        });
        // create our keyboard and all input is received through there
        mKeyboardView = (CustomKeyboardView) findViewById(R.id.keyboardView);
        mKeyboardView.setKeyboard(mKeyboard);
        // The listener receives the keyboard view and this activity, and onDestroy later calls its
        // closeActivity.
        mKeyboardListener = new BasicOnKeyboardActionListener(this,mKeyboardView);
        mKeyboardView.setOnKeyboardActionListener(mKeyboardListener);

        updateProblemTextBanner();
        setAnswerWarning(View.INVISIBLE, 0, false, DivisionAnswer.NONE);

        updateTallyCountText();
        // Reads the stored lock state, which defaults to locked, and shows or hides the keyboard
        // to match.
        loadUserPreferences();

        eraseModeDoneBtn= (ImageButton) findViewById(R.id.DoneErase);
        // The erase Done button starts hidden and disabled. enableEraseModeDoneBtn reveals it, and
        // tapping it leaves erase mode.
        eraseModeDoneBtn.setEnabled(false);
        eraseModeDoneBtn.setVisibility(View.INVISIBLE);
        eraseModeDoneBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                disableEraseModeDoneBtn();
            }
        });
    }
    /**
     * Turns off the DrawView eraser, hides the Done button, and re-shows the keyboard only if
     * enabling erase mode had hidden it. The flag is then cleared. It also runs whenever an answer
     * box is touched.
     */
    public void disableEraseModeDoneBtn(){
        drawView.setEraserMode(false);
        eraseModeDoneBtn.setEnabled(false);
        eraseModeDoneBtn.setVisibility(View.INVISIBLE);
        // Keyboard was hidden by eraser tool. Show it again
        if (eraseDisabledKeyboard == true) {
            mKeyboardView.setVisibility(View.VISIBLE);
        }
        eraseDisabledKeyboard = false;
    }
    /**
     * Hides a visible keyboard while erasing and records that it did so. If the keyboard was
     * already hidden, the flag is cleared so leaving erase mode keeps it hidden.
     */
    public void enableEraseModeDoneBtn(){
        eraseModeDoneBtn.setEnabled(true);
        eraseModeDoneBtn.setVisibility(View.VISIBLE);
        if (mKeyboardView.getVisibility() == View.VISIBLE) {
            mKeyboardView.setVisibility(View.GONE);
            eraseDisabledKeyboard = true;
        } else {
            eraseDisabledKeyboard = false;
        }
    }
    /**
     * Only stores the flag. Visibility changes when changeKeyboardState runs.
     */
    public void lockKeyboard(boolean flag) {
        bLockKeyboard = flag;
    }
    
    /**
     * With VISIBLE, puts the given icon on the answer boxes according to divAnswer. For example,
     * QUOTIENT_CORRECT gives the quotient box a green check and the remainder box the icon.
     * CORRECT and WRONG put the icon on both boxes. Any other visibility clears the icons and
     * errors. When bShowMessage is set, it may also show a one-time hint popup.
     */
    public void setAnswerWarning(int visibility, int icon, boolean bShowMessage, DivisionAnswer divAnswer) {

        int [] loc = new int[2];
        Point p = new Point();

        if(visibility == View.VISIBLE){

            Drawable warnIndicator=ResourcesCompat.getDrawable(getResources(),icon,null);
            Drawable correctAnswer=ResourcesCompat.getDrawable(getResources(),R.drawable.green_check,null);

            switch (divAnswer) {
                case NONE:
                    answerBox.setCompoundDrawablesWithIntrinsicBounds(null, null, warnIndicator, null);
                    break;
                case REMAINDER_CORRECT:
                    answerBox.setCompoundDrawablesWithIntrinsicBounds(null, null, warnIndicator, null);
                    divRemainderBox.setCompoundDrawablesWithIntrinsicBounds(null, null, correctAnswer, null);
                    break;
                case QUOTIENT_CORRECT:
                    divRemainderBox.setCompoundDrawablesWithIntrinsicBounds(null, null, warnIndicator, null);
                    answerBox.setCompoundDrawablesWithIntrinsicBounds(null, null, correctAnswer, null);
                    break;
                case CORRECT:
                case WRONG:
                    answerBox.setCompoundDrawablesWithIntrinsicBounds(null, null, warnIndicator, null);
                    divRemainderBox.setCompoundDrawablesWithIntrinsicBounds(null, null, warnIndicator, null);
                    break;
                default:
                    break;
            }

            // For red x errors, tell the user to provide and tell them what do with the answerbox.
            final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

            // only deliver one message per user.
            if (bShowMessage) {
                boolean postWarning = sharedPrefs.getBoolean(getCurrentUser() + "warnUserOfFirstWrongAnswer", true);
                boolean bHintToAnswer = sharedPrefs.getBoolean(getCurrentUser() + "tellUserToProvideCorrectAnswer", true);

                // The red-x hint is considered only when this alert branch is not taken, so one
                // call shows at most one popup.
                if ( icon == R.drawable.ic_dialog_alert_small && postWarning) {
                    SharedPreferences.Editor edit = sharedPrefs.edit();
                    edit.putBoolean(getCurrentUser() + "warnUserOfFirstWrongAnswer", false);
                    edit.commit();

                    // For QUOTIENT_CORRECT and WRONG, the popup sits at the left edge of the
                    // remainder box, just below it. Otherwise it sits below the horizontal centre
                    // of the answer box. Example: a 200-pixel-wide, 60-pixel-high answer box at
                    // (100, 300) gives the point (200, 360).
                    switch (divAnswer) {
                        case QUOTIENT_CORRECT:
                            divRemainderBox.getLocationInWindow(loc);
                            p.x = loc[0];
                            p.y = loc[1] + divRemainderBox.getHeight();
                            showPopup(p, getResources().getString(R.string.tryAgain), warnIndicator);
                            break;
                        case WRONG:
                            divRemainderBox.getLocationInWindow(loc);
                            p.x = loc[0];
                            p.y = loc[1] + divRemainderBox.getHeight();
                            showPopup(p, getResources().getString(R.string.tryAgain), warnIndicator);
                            break;
                        default:
                            answerBox.getLocationInWindow(loc);
                            int size = answerBox.getWidth();
                            p.x = loc[0] + size / 2;
                            p.y = loc[1] + answerBox.getHeight();
                            showPopup(p, getResources().getString(R.string.tryAgain), warnIndicator);
                            break;
                    }
                }
                else if (icon==R.drawable.red_x && bHintToAnswer) {
                    SharedPreferences.Editor edit = sharedPrefs.edit();
                    edit.putBoolean(getCurrentUser() + "tellUserToProvideCorrectAnswer", false);
                    edit.commit();

                    // Uses the same placement rules as the alert hint, with the "typeAnswer" text
                    // instead of "tryAgain".
                    switch (divAnswer) {
                        case QUOTIENT_CORRECT:
                            divRemainderBox.getLocationInWindow(loc);
                            p.x = loc[0];
                            p.y = loc[1] + divRemainderBox.getHeight();
                            showPopup(p, getResources().getString(R.string.typeAnswer), warnIndicator);
                            break;
                        case WRONG:
                            divRemainderBox.getLocationInWindow(loc);
                            p.x = loc[0];
                            p.y = loc[1] + divRemainderBox.getHeight();
                            showPopup(p, getResources().getString(R.string.typeAnswer), warnIndicator);
                            break;
                        default:
                            answerBox.getLocationInWindow(loc);
                            int size = answerBox.getWidth();
                            p.x = loc[0] + size / 2;
                            p.y = loc[1] + answerBox.getHeight();
                            showPopup(p, getResources().getString(R.string.typeAnswer), warnIndicator);
                            break;
                    }
                }
            }
        } else {
            // The remainder box is cleared only while enabled, which is only in division sessions
            // with remainders allowed.
            answerBox.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            answerBox.setError(null);
            if (divRemainderBox.isEnabled()) {
                divRemainderBox.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                divRemainderBox.setError(null);
            }
        }
    }

    public void updateProblemTextBanner() {
        problemText = (TextView)findViewById(R.id.problemBannerText);
        // The banner shows the deck's current card text, right-aligned.
        problemText.setText(fdeck.getCurrentCard().readCard());
        problemText.setTextColor(Color.WHITE);
        problemText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    public void updateTallyCountText() {
        tallyText = (TextView)findViewById(R.id.tallyCountText);
        tallyText.setText(fdeck.getTallyCount());
    }

    /* ------------------------------------------------
     * private void showKeyboardWithAnimation()
     * Slide the keyboard in if it is hidden.
     * ------------------------------------------------ */
    private void showKeyboardWithAnimation() {
        // Slides the keyboard in only from GONE; a keyboard that is already visible is left alone.
        if(mKeyboardView.getVisibility() == View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.keyboard_drop_down);
            mKeyboardView.showWithAnimation(animation);
        }
    }

    /* ---------------------------------------------------------------------- */
    public void saveUserProgressData() {
        // Stores the deck's progress unless the user confirmed an early quit with fewer than 3
        // worked problems. Since the quit dialog appears only below 3, confirming it means nothing
        // is stored.
        if (!bOnBackButton || fdeck.getNumberOfWorkedProblems() >= 3) {
            UserData userData = new UserData();
            userData.storeProblem(this, fdeck);
        }
    }

    /* ------------------------------------------
     * public boolean onCreateOptionsMenu()
     * ------------------------------------------ */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blackboard_options, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The menu is cleared and rebuilt each time it opens, so the lock and mute labels reflect
        // the current lock flag and stream volume.
        menu.clear();

        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blackboard_options, menu);

        if (bLockKeyboard) {
            menu.add(MENU_GROUP_NONE, MENU_LOCK_KEYBOARD_ID, Menu.NONE, R.string.unlock_keyboard);
        } else {
            menu.add(MENU_GROUP_NONE, MENU_LOCK_KEYBOARD_ID, Menu.NONE, R.string.lock_keyboard);
        }
        if (volume == 0) {
            menu.add(MENU_GROUP_NONE, MENU_MUTE_ID, Menu.NONE, R.string.unmute);
        } else {
            menu.add(MENU_GROUP_NONE, MENU_MUTE_ID, Menu.NONE, R.string.mute);
        }
        return true;
    }

    /* ------------------------------------------
     * public boolean onOptionsItemSelected()
     * ------------------------------------------ */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int selection = item.getItemId();

        // The chalk tray item opens the DrawView's erase selection dialog.
        if (selection == R.id.chalkTrayBtn) {
            drawView.eraseSelectionDialog();
        }  else if (selection == MENU_MUTE_ID) {
            // The mute toggle reads the live volume, so a stream turned to 0 with the hardware
            // keys offers unmute.
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume==0) {
                adjustMute(false);
            } else {
                adjustMute(true);
            }
        } else if (selection == MENU_LOCK_KEYBOARD_ID) {
        	// prevent user from hiding keyboard until erase mode has been disabled
            if (eraseModeDoneBtn.getVisibility() == View.VISIBLE) {
                displayKeyboardDiabledToast();
            }else{
                mKeyboardListener.setKeyboardLocked(!bLockKeyboard);
                changeKeyboardState();
            }
        }
        // Returns true for every item, including ones not matched above.
        return true;
    }
    
    
    public void showAdjustChalkDialog() {
    	// The dialog starts with the DrawView's current colour and stroke width. The listener
    	// writes the chosen values back, and savePreferences persists them on pause.
    	final AdjustChalkDialog chalkDialog = new AdjustChalkDialog (this, new ChangeDrawViewChalkListener(), drawView.getDrawingColor(),
    			drawView.getStrokeWidth());
    	
    	chalkDialog.show();
    }

    /**
     * Non-static, so it can reach this activity's drawView.
     */
    class ChangeDrawViewChalkListener implements AdjustChalkDialog.OnChalkChangedListener {
    	public void colorChanged(int color, int strokeWidth) {
    		drawView.setDrawingColor(color);
    		drawView.setStrokeWidth(strokeWidth);
    	}
    }

    /* ---------------------------------------------------------------------- *
     * private void adjustMute()
     * ---------------------------------------------------------------------- */
    private void adjustMute(boolean mute) {
        // Mute saves the current volume and sets 0. Unmute restores the saved volume, or 1 if the
        // saved one was 0. Example: volume 7, then mute, stores 7 and sets 0; unmute sets 7.
        // FLAG_SHOW_UI shows the system volume panel.
        int volume = 0;
        
        if (mute) {
            lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            
        } else {
            if (lastVolume == 0) {
                volume = 1;  // Use base volume so mute can be turned off
            } else {
                volume = lastVolume;
            }
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
    }

    /* ---------------------------------------------------------------------- *
     * protected void onDestroy
     * --------------------------------------------------------------------- */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the keyboard listener and the DrawView before the view tree is torn down.
        mKeyboardListener.closeActivity();
        drawView.onDestroy();
        
        // Walks the whole layout so view backgrounds stop referring back to their views after
        // destroy.
        unbindDrawables(findViewById(R.id.BlackBoardLayout));

        // Call the garbage collector to release space after unbinding.
        System.gc();
    }
        
    @Override
    public void onBackPressed() {
        // Leaving with fewer than 3 worked problems asks for confirmation first. Otherwise the
        // normal back handling runs.
        if(fdeck.getNumberOfWorkedProblems() < 3) {
            earlyExitNotificationDialog();
        } else {
            super.onBackPressed();
        }
    }
    
    /**
     * Recursively clears each background's callback, unbinding children before their parent is
     * emptied. AdapterView subclasses are skipped for removeAllViews, because AdapterView throws
     * UnsupportedOperationException from it.
     */
    private void unbindDrawables(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                if (!(view instanceof AdapterView)) {
                    ((ViewGroup) view).removeAllViews();
                }
            }
        }
    }
    
    @Override
    public void onStop() {
        // Does the same saves as onPause and also removes the timer. Since onPause normally runs
        // first, the saves happen twice; each one overwrites the same keys.
        super.onStop();
        drawView.pauseTimer(true);        
        drawView.removeTimer();
        hideGalleryView();
        saveUserProgressData();
        savePreferences();
        saveUserPreferences();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        drawView.pauseTimer(true);
        hideGalleryView();
        saveUserProgressData();
        savePreferences();
        saveUserPreferences();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Clearing the early-quit flag lets later pauses save again. Passing false to
        // synchronizeAppSettings picks up operator or size changes made while the activity was
        // away, and draws a new card if they changed.
        bOnBackButton = false;
        synchronizeAppSettings(false);
        loadDrawViewPreferences();
        loadUserPreferences();
        drawView.pauseTimer(false);
        
        // If the keyboard was hidden by erase mode, keep it hidden.
        if (eraseDisabledKeyboard) {
            mKeyboardView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the chalk to cyan with width 6, both in storage and on the view. These match the
     * defaults used by loadDrawViewPreferences.
     */
    private void clearPreferences () {
    	final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    	SharedPreferences.Editor editor = sharedPrefs.edit();

        editor = editor.putInt(getCurrentUser() + "drawViewDrawColor", Color.CYAN);
    	editor.putInt(getCurrentUser() + "drawViewStrokeWidth", 6).commit();

        drawView.setDrawingColor(Color.CYAN);
        drawView.setStrokeWidth(6);
    }
    /**
     * Reads the operator (default 0) and that operator's left and right operand sizes (defaults 2
     * and 1); unknown operators use the Addition keys. Example: stored MULTIPLICATION with sizes 3
     * and 2 while the deck has 2 and 1 reconfigures the deck and draws a new card. If only the
     * operator differs, the generator is swapped and DrawView toggles the operator. On create, the
     * deck is always configured and then initialised.
     */
    private void synchronizeAppSettings(boolean onCreate) {
    	
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        int LHParameterSelection;
        int RHParameterSelection;

        // Get the new preferences.  If they are different then check to
        // to see if a new deck was created.
        int operatorSelection = sharedPrefs.getInt(getCurrentUser() + "operatorSelection", 0);
        
        switch(operatorSelection) {
            case Operator.SUBTRACTION:
                LHParameterSelection = sharedPrefs.getInt(getCurrentUser() + "SubtractionLHParameterSelection", 2);
                RHParameterSelection = sharedPrefs.getInt(getCurrentUser() + "SubtractionRHParameterSelection", 1);
                break;
            case Operator.MULTIPLICATION:
                LHParameterSelection = sharedPrefs.getInt(getCurrentUser() + "MultiplicationLHParameterSelection", 2);
                RHParameterSelection = sharedPrefs.getInt(getCurrentUser() + "MultiplicationRHParameterSelection", 1);
                break;
            case Operator.DIVISION:
                LHParameterSelection = sharedPrefs.getInt(getCurrentUser() + "DivisionLHParameterSelection", 2);
                RHParameterSelection = sharedPrefs.getInt(getCurrentUser() + "DivisionRHParameterSelection", 1);
                break;
            default:
                LHParameterSelection = sharedPrefs.getInt(getCurrentUser() + "AdditionLHParameterSelection", 2);
                RHParameterSelection = sharedPrefs.getInt(getCurrentUser() + "AdditionRHParameterSelection", 1);
                break;
        }
        
        if (onCreate  || LHParameterSelection != fdeck.getLeftOperandSize()
                      || RHParameterSelection != fdeck.getRightOperandSize() ) {
            fdeck.setLeftOperandSize(LHParameterSelection);
            fdeck.setRightOperandSize(RHParameterSelection);
            fdeck.setOperatorGenerator(operatorSelection);
            if (!onCreate) {
                drawView.setNextCard();
            }
        } else if (fdeck.getOperatorType() != operatorSelection) {
            // Only the operator changed - get a new problem to work.
            fdeck.setOperatorGenerator(operatorSelection);
            if (!onCreate) drawView.toggleOperator();
        }
        if (onCreate) {
            fdeck.initDeck();
        }
    }
    
    private void savePreferences() {
    	/* Save the chalk color and stroke width. */
        final SharedPreferences appPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        
        SharedPreferences.Editor edit = appPreferences.edit();
        
        edit = edit.putInt(getCurrentUser() + "drawViewDrawColor", drawView.getDrawingColor());
        edit.putInt(getCurrentUser() + "drawViewStrokeWidth", drawView.getStrokeWidth()).commit();
    }
    
    private void loadDrawViewPreferences() {
        final SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int drawColor = appPreferences.getInt(getCurrentUser() + "drawViewDrawColor", Color.CYAN);
        int strokeWidth = appPreferences.getInt(getCurrentUser() + "drawViewStrokeWidth", 6);
        selectedImagePosition = appPreferences.getInt(getCurrentUser() + "drawViewBackgroundImage", 1);
        // This key has no user prefix, so the screenshot cleanup time is shared by all users; -1
        // is the default when unset.
        int purgeImages = appPreferences.getInt("whenToCleanupScreenshots", -1);
        drawView.setDrawingColor(drawColor);
        drawView.setStrokeWidth(strokeWidth);
        // Index 1 is the default background, the first real drawable in the list.
        gallery.setSelection(selectedImagePosition);
        drawView.setPurgeImageTime(purgeImages);

        // Reset first, so turning negatives off or switching away from subtraction clears it on
        // resume.
        bAllowNegative = false;
        boolean bNegativeAnswers = appPreferences.getBoolean(getCurrentUser() + "allowNegativeNumbers", false);

        if (bNegativeAnswers) {
            int operatorSelection = appPreferences.getInt(getCurrentUser() + "operatorSelection", 0);
            if (operatorSelection == Operator.SUBTRACTION) {
                bAllowNegative = true;
            }
        }
    }
    
    public void restoreDefaultsDialog() {
    	
    	// OK resets the chalk colour and width through clearPreferences; Cancel only dismisses the
    	// dialog.
    	final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.restoredefaults);
        dialog.setTitle("Restore Default Settings");

        Button okbutton =(Button)dialog.findViewById(R.id.restoreDefaultsOKButton);
        okbutton.setOnClickListener(new OnClickListener(){
             public void onClick(View v){
             clearPreferences();
             dialog.dismiss();
           }
        });

        Button cancelbutton =(Button)dialog.findViewById(R.id.restoreDefaultsCancelButton);
        cancelbutton.setOnClickListener(new OnClickListener(){
              public void onClick(View v){
               dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void endSession() {
        // saveUserScore returns true only when an earlier non-zero high score is beaten. Otherwise
        // the message depends on whether the score is below 5. Example: 4 with no new record gives
        // "Your score is 4". The timer is removed before the activity finishes.
        Integer sessionScore = fdeck.getScore();
        String toastString;

        //Check to see if the user has gotten a new score.
        if (saveUserScore(sessionScore)){
            toastString = "Congratulations: your new high score is " + sessionScore.toString();
        } else {
            if(sessionScore < 5) {
                toastString = "Your score is " + sessionScore.toString();
            }
            else {
                toastString = "Congratulations: your score is " + sessionScore.toString();
            }
        }
        
        drawView.removeTimer();
        Toast.makeText(this, toastString, Toast.LENGTH_LONG).show();
        finish();
    }
    
    public void changeKeyboardState() {
        // Keys are redrawn so a changed layout state shows before visibility is set. Locked means
        // visible; unlocked means GONE.
        mKeyboardView.invalidate();
        mKeyboardView.invalidateAllKeys();

        if (!bLockKeyboard){
            mKeyboardView.setVisibility(View.GONE);
        } else {
            mKeyboardView.setVisibility(View.VISIBLE);
        }        
    }
    public void hideKeyboard(boolean flag) {
    	// Used around screenshots: true hides a visible keyboard and remembers doing so; false
    	// restores it only then. A second call with false does nothing.
    	if (flag) {
            if (mKeyboardView.getVisibility() == View.VISIBLE) {
                bScreenShotHideKeyboard = true;
                mKeyboardView.setVisibility(View.GONE);
            }
    	} else if (bScreenShotHideKeyboard) {
            mKeyboardView.setVisibility(View.VISIBLE);
            bScreenShotHideKeyboard = false;
    	}
    }

    public boolean saveUserScore(int score) {
        boolean bNewHighScore = false;
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = sharedPrefs.edit();

        // Last score and operator are always written. The high score is written only when beaten.
        edit = edit.putInt(getCurrentUser() + "lastScore", score);
        edit = edit.putInt(getCurrentUser() + "operatorLastPracticed", fdeck.getOperatorType());

        int highScore = sharedPrefs.getInt(getCurrentUser() + "highScore", 0);

        // Example: high 0 and score 8 stores 8 but returns false. A later 10 stores 10 and returns
        // true. Another 10 is not greater, so it returns false. A score of 0 is never stored over
        // a missing high score.
        if (score > highScore) {
            edit.putInt(getCurrentUser() + "highScore", score);

            // Only return true if an earlier high score was beaten.
            if (highScore != 0)
                bNewHighScore = true;
        }
        edit.commit();
        return bNewHighScore;
    }
    
    public void loadUserPreferences() {
    	final SharedPreferences sharedPrefs =
    			PreferenceManager.getDefaultSharedPreferences(this);
    	// Defaults to locked, so a new user sees the keyboard shown.
    	bLockKeyboard = sharedPrefs.getBoolean(getCurrentUser() + "lockKeyboardOnScreen", true);
        mKeyboardListener.setKeyboardLocked(bLockKeyboard);
        changeKeyboardState();        
    }
    public void saveUserPreferences() {
    	final SharedPreferences sharedPrefs =
    			PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = sharedPrefs.edit();

    	edit.putBoolean(getCurrentUser() + "lockKeyboardOnScreen", bLockKeyboard);
    	edit.commit();
    }

    /* ---------------------------------------------------------------------- *
     * private void getDrawablesList()
     * ---------------------------------------------------------------------- */
    private void getDrawablesList()
    {

        // Positions 0 and 1 are the only ones usable in demo mode; the gallery handlers refuse
        // higher positions there. Position 0 passes 0 to drawView.setBlackBoard.
        drawables = new ArrayList<Integer>();
        drawables.add(0);
        drawables.add(R.drawable.blackboard_background);
        drawables.add(R.drawable.blackboard_background2);
        drawables.add(R.drawable.greenboard_background2);
        drawables.add(R.drawable.blueprint_background);
        drawables.add(R.drawable.galaxy_background);
        drawables.add(R.drawable.smoke_background);
    }

    /* ---------------------------------------------------------------------- *
     * private void setupGalleryUI()
     * ---------------------------------------------------------------------- */
    private void setupGalleryUI()
    {
        // The gallery and arrows start hidden and disabled. showGalleryView reveals them.
        leftArrowImageView = (ImageButton) findViewById(R.id.left_arrow_imageview);
        rightArrowImageView = (ImageButton) findViewById(R.id.right_arrow_imageview);
        gallery = (Gallery) findViewById(R.id.gallery);
        hideGalleryView();

        leftArrowImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Arrows move one step and stop at either end; setSelection with false skips the
            	// scroll animation.
            	if (selectedImagePosition > 0) {
            		selectedImagePosition--;
            	}
            	gallery.setSelection(selectedImagePosition, false);
            }
        });
        rightArrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (selectedImagePosition < drawables.size() - 1) {
            		selectedImagePosition++;
            	}
                gallery.setSelection(selectedImagePosition, false);
            }
        });
        gallery.setOnItemSelectedListener(new GalleryAdapterView.OnItemSelectedListener() {

            public void onItemSelected(GalleryAdapterView<?> parent,
                                       View view, int pos, long id) {
            	// The selection and border update even in demo mode. The board changes only for
            	// allowed positions, and nothing is saved here.
            	selectedImagePosition = pos;
                changeBorderForSelectedImage(selectedImagePosition);
            	if (pos > 1 && DemoAppLibrary.IsDemo()) {
            		displayDemoToast();
            	} else if (drawView != null) {
                    drawView.setBlackBoard(drawables.get(selectedImagePosition));
                }

            }
            public void onNothingSelected(GalleryAdapterView<?> parent) {
            }
        });
        // A click saves and applies allowed positions, then always closes the gallery. In demo
        // mode, a disallowed position still replaces selectedImagePosition.
        gallery.setOnItemClickListener(new GalleryAdapterView.OnItemClickListener() {
        	public void onItemClick(GalleryAdapterView<?> parent,
                                    View view, int pos, long id) {
        		selectedImagePosition = pos;
        		
        		if (pos > 1 && DemoAppLibrary.IsDemo()) {
                    displayDemoToast();
                }else{
                    saveSelectedBackground();
                    if(drawView != null){
                    	drawView.setBlackBoard(drawables.get(selectedImagePosition));
        		}

        		}
        		hideGalleryView();
        	}
        });
        galImageAdapter = new GalleryImageAdapter(this, drawables);
        gallery.setAdapter(galImageAdapter);
        
        // Change right arrow to disabled since only 1 drawable is available
        if(drawables.size() == 1) {
        	rightArrowImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
        			R.drawable.arrow_right_disabled,null));
        }
    }

    /**
     * Writes the chosen position under the same user-prefixed key that loadDrawViewPreferences and
     * showGalleryView read.
     */
    public void saveSelectedBackground() {
        final SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = appPreferences.edit();
        edit.putInt(getCurrentUser() + "drawViewBackgroundImage", selectedImagePosition);
        edit.commit();
    }

    /* ---------------------------------------------------------------------- *
     * public void hideGalleryView()
     * Hides and disables the gallery and the left and right arrows.          *
     * ---------------------------------------------------------------------- */
    public void hideGalleryView()
    {
    	// The left arrow's enabled state doubles as the "gallery open" flag that the answer
    	// listeners test.
    	leftArrowImageView.setEnabled(false);
    	leftArrowImageView.setVisibility(View.INVISIBLE);
    	rightArrowImageView.setEnabled(false);
    	rightArrowImageView.setVisibility(View.INVISIBLE);
    	gallery.setEnabled(false);
    	gallery.setVisibility(View.INVISIBLE);
    }

    /* ---------------------------------------------------------------------- *
     * public void showGalleryView()
     * Shows and enables the gallery and the left and right arrows.           *
     * ---------------------------------------------------------------------- */
    public void showGalleryView()
    {
        // Read the selection from the preferences.  Default is list position 1
        final SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Opening the gallery reselects the last saved background, so browsing that was never
        // saved is dropped.
        gallery.setSelection(appPreferences.getInt(getCurrentUser() + "drawViewBackgroundImage", 1));

    	leftArrowImageView.setEnabled(true);
    	leftArrowImageView.setVisibility(View.VISIBLE);
        rightArrowImageView.setEnabled(true);
    	rightArrowImageView.setVisibility(View.VISIBLE);
        gallery.setEnabled(true);
        gallery.setVisibility(View.VISIBLE);
    }    

    private void displayDemoToast()
    {
    	if (currentToast != null) {
    	    currentToast.setText(getString(R.string.not_available));
    		currentToast.show();
    	}
    }

    private void displayKeyboardDiabledToast()
    {
        if (currentToast != null) {
            currentToast.setText(getString(R.string.disabledKeyboard));
            currentToast.show();
        }
    }

    /**
     * Gives every laid-out thumbnail the plain border, then enlarges the selected one to 150 by 90
     * pixels with the highlight border. Only children currently present in the gallery are
     * touched. Below API 16, setBackgroundDrawable is used because setBackground was added in API
     * 16.
     */
    private void changeBorderForSelectedImage(int selectedItemPos)
    {
    	if (gallery == null) {
    		return;
    	}
    	int count = gallery.getChildCount(); 
    	ImageView thumbNail;
    	if (count == 0) return;
    	for (int i = 0; i < count; i++) {
    		thumbNail = (ImageView) gallery.getChildAt(i);
    		// A missing child ends the loop early, but the selected view is still highlighted.
    		if (thumbNail == null) break; 
    		if (Build.VERSION.SDK_INT < 16) {
    			thumbNail.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(),
    					R.drawable.image_border, null));
    		} else {
    			thumbNail.setBackground(ResourcesCompat.getDrawable(getResources(),
    					R.drawable.image_border, null));
    		}
   			thumbNail.setPadding(3, 3, 3, 3);
    	}
    	thumbNail = (ImageView) gallery.getSelectedView();
    	if (thumbNail == null) return;
        thumbNail.setScaleType(ImageView.ScaleType.FIT_XY);
        thumbNail.setLayoutParams(new Gallery.LayoutParams(150, 90));
        if (Build.VERSION.SDK_INT < 16) {
        	thumbNail.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(),
    				R.drawable.selected_image_border,null));
        } else {
        	thumbNail.setBackground(ResourcesCompat.getDrawable(getResources(),
    				R.drawable.selected_image_border,null));
        }        
        thumbNail.setPadding(3, 3, 3, 3);
    }
    
    private void showPopup(Point p, String message, Drawable icon) {
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// The popup runs from the anchor to 20 pixels short of the right screen edge. Example:
		// width 1080 and x 200 give 860.
		int popupWidth = metrics.widthPixels-p.x-20;
		
		// Only one hint popup is kept; the old one is dismissed before the field is replaced.
		if (wrongAnswerNotification != null) wrongAnswerNotification.dismiss();
		
		wrongAnswerNotification = new NotificationPopup(this, popupWidth, p, message, icon, true);
    }
    
    void earlyExitNotificationDialog() {
    	// Reuses the delete-confirmation layout, relabelling its text and buttons.
    	final Dialog dialog = new Dialog(this); 
        dialog.setContentView(R.layout.delete_all_images);
        dialog.setTitle("Quit Practice?");
        ((TextView)dialog.findViewById(R.id.deleteAllImagesWarning)).
        	setText("Sessions with less than 2 completed answers will not be saved");

        Button cancelbutton =(Button)dialog.findViewById(R.id.deleteAllImagesCancelButton);
        cancelbutton.setTypeface(tf);
        cancelbutton.setText("Resume");
        cancelbutton.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
             dialog.dismiss();
           }
        });        
        
        Button deleteButton =(Button)dialog.findViewById(R.id.deleteAllImagesOKButton);
        deleteButton.setTypeface(tf);
        deleteButton.setText("Quit");
        deleteButton.setOnClickListener(new OnClickListener(){
             public void onClick(View v){
            	 // Sets the flag before leaving, so the pause triggered by going back skips
            	 // saving. The stored progress file is also removed.
            	 bOnBackButton = true;
            	 UserData ud = new UserData();
            	 ud.removeFile(BlackBoardMathActivity.this);
            	 // Calls the base back handling directly, skipping this class's onBackPressed so
            	 // the dialog is not shown again.
            	 BlackBoardMathActivity.super.onBackPressed();
            	 dialog.dismiss();
           }
        });
        dialog.show();
  	}
    
}
