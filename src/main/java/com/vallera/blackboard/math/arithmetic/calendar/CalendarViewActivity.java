/*
 * Shows a month grid of one user's saved practice sessions and opens ProblemReviewActivity for the
 * session or day the user picks. At start, onCreate scans the user's session folder for month
 * directories, which feed the most-recent-practice button, the jump-to-month dialog and the
 * three-month path list passed to CalendarGridCellAdapter. The month and year fields hold the
 * shown month; arrows, swipes and the jump dialog change them and then call
 * setGridCellAdapterToDate to redraw. The operator filter buttons and the grade, score, time and
 * problem-count display flags are stored as per-user preferences, keyed with currentUser as a
 * prefix. Button taps and the options dialog write those preferences and then post runnables that
 * rebuild the adapter's filters from them.
 */
package com.vallera.blackboard.math.arithmetic.calendar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallera.blackboard.contexts.EgTypefaceSpan;
import com.vallera.blackboard.math.arithmetic.deck.pack.Deck;
import com.vallera.blackboard.math.arithmetic.deck.pack.SessionTime;
import com.vallera.blackboard.math.arithmetic.deck.pack.UserData;
import com.vallera.blackboard.math.arithmetic.dialogs.EgAlertDialog;
import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.blackboard.math.arithmetic.operators.DemoAppLibrary;
import com.vallera.blackboard.math.arithmetic.operators.PreferenceStore;
import com.vallera.blackboard.math.arithmetic.session.review.ProblemReviewActivity;
import com.vallera.blackboard.math.titlescreen.RegisteredUser;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Activity that shows the calendar view of the users practice history.
 */
public class CalendarViewActivity extends AppCompatActivity implements
		OnClickListener {

	private ImageButton prevMonth;
	private Button currentMonth;
	private ImageView nextMonth;
	private GridView calendarHeader;
	private EgCalendarView calendarView;
	private ImageButton allActivities;
	private ImageButton concepts;
	private ImageButton addition;
	private ImageButton subtraction;
	private ImageButton multiplication;
	private ImageButton division;
	private EgAlertDialog mDialog;
	private Dialog configDialog;
	private Typeface tf;
	private GestureDetector gestureDetector;
	/**
	 * Minimum horizontal travel of a fling, in raw screen pixels, before it counts as a month
	 * change.
	 */
	private final int SWIPE_MIN_DISTANCE = 90;
	/**
	 * Minimum horizontal fling speed, in pixels per second as GestureDetector reports it, before a
	 * fling counts as a month change.
	 */
	private final int SWIPE_THRESHOLD_VELOCITY = 160;
	private Animation slideLeftIn;
	private Animation slideRightIn;
	/**
	 * Animation to play on the next redraw of the grid. Swipes set it to a slide, and arrows and
	 * the jump dialog reset it to null so the grid changes with no slide.
	 */
	private Animation currentAnimation;
	private SinglePracticeForDayListener singlePracticeForDayListener;
	private Button lastPracticeButton;

	// Month Management
	private int month;
	/**
	 * month runs 1 to 12, one more than Calendar.MONTH; year is the full calendar year.
	 */
	private int year;

	// List of Dates of all months practiced
	ArrayList<Date> practicedMonthsList = new ArrayList<Date>();

	/**
	 * Used only to build the title text for the shown month; it is set to the first day of that
	 * month on each redraw.
	 */
	private Calendar _calendar;
	private CalendarGridCellAdapter adapter = null;
	/**
	 * Title pattern for the month button: full month name followed by a four-digit year.
	 */
	private final String dateTemplate = "MMMM yyyy";
    /**
     * Prefix for every preference key and the first folder of the session path; onCreate falls
     * back to "defaultUser" when the intent carries none.
     */
    private String currentUser = null;
    private String nickName = null;
    private String avatar = null;
    /**
     * Absolute path of this user's sessions folder, set by getSavedFiles and used to build month
     * directory paths.
     */
    private String storage_dir = null;
    /**
     * Newest session file across the latest practiced month, or null when there is none; the
     * last-practice button opens it.
     */
    private File mostRecentFile = null;

	/**
	 * Paths of the session folders for the months before, at and after the shown month, rebuilt on
	 * each redraw and handed to the adapter.
	 */
	private ArrayList<String> threeMonthList = new ArrayList<String>();

	/**
	 * Operator codes the grid should show: 0 addition, 1 subtraction, 2 multiplication, 3
	 * division, matching the preference each code is read from.
	 */
	private ArrayList<Integer> operatorList = new ArrayList<Integer>();
	/**
	 * Created on the thread that builds the activity, so posted runnables run on the UI thread
	 * after the current touch or click handler returns.
	 */
	private final Handler myHandler = new Handler();
	final Animation out = new AlphaAnimation(1.0f, 0.0f);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.calendar_view);

		// The typeface has to load before setupActionBar and the dialogs below, because they all
		// style their text with it.
		tf = Typeface.createFromAsset(getAssets(), "fonts/vga-db.ttf");

        currentUser = getIntent().getStringExtra("currentUser");
        nickName = getIntent().getStringExtra("nick_name");
        avatar = getIntent().getStringExtra("avatar");
        if(currentUser == null)
            currentUser = "defaultUser";
        setupActionBar(nickName, avatar);

		// Must run before getMostRecentSessionFile, setupCurrentMonthButton and the first
		// setGridCellAdapterToDate, since each of them reads storage_dir or practicedMonthsList.
		getSavedFiles();

		singlePracticeForDayListener = new SinglePracticeForDayListener();

		configDialog = null;
		_calendar = Calendar.getInstance(Locale.getDefault());
		// Calendar.MONTH is 0-based, so adding 1 gives the 1-to-12 form that month keeps
		// everywhere in this class.
		month = _calendar.get(Calendar.MONTH) + 1;
		year = _calendar.get(Calendar.YEAR);

        mostRecentFile = getMostRecentSessionFile();
        lastPracticeButton = (Button) findViewById(R.id.selectedDayMonthYear);
        if(mostRecentFile == null) {
            lastPracticeButton.setText("No Recent Practice");
            lastPracticeButton.setEnabled(false);
        }
        else {
            UserData userData = new UserData();
            // Loads the full problem list of the newest session only to read when it took place
            // for the button label.
            Deck fdeck = userData.readFullProblemList(this, mostRecentFile.getAbsolutePath());
            SessionTime when = fdeck.getTimeOfSession();
            SimpleDateFormat recentDateFormat = new SimpleDateFormat("MMM dd h:mm a", Locale.US);
            String label = "Last Practice: " + recentDateFormat.format(when);
            lastPracticeButton.setText(label);
            lastPracticeButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent sessionReview = new Intent(v.getContext(), ProblemReviewActivity.class);
                    sessionReview.putExtra("SessionSelection", mostRecentFile.getPath());
                    // The review screen gets a one-item day list that holds just this session.
                    sessionReview.putStringArrayListExtra("DailyList", new ArrayList<String>(Arrays.asList(mostRecentFile.getPath())));
                    sessionReview.putExtra("currentUser", currentUser);

                    startActivityForResult(sessionReview, 0);
                }
            });
        }

        lastPracticeButton.setTypeface(tf);
        TextView filterTitle = (TextView) findViewById(R.id.filterButtonsTitle);
        filterTitle.setTypeface(tf);

		// Selected day management
		mDialog = new EgAlertDialog(this, tf, R.layout.day_list_title, R.id.whenTextTitle, R.id.practiceList);
        mDialog.setListOnItenClickListener(new OnItemClickListener() {
            // position indexes the adapter's sessions for the tapped day; the whole day list goes
            // along so the review screen can step through that day.
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                    long id) {
                if (adapter != null) {
                    Intent myIntent = new Intent(v.getContext(), ProblemReviewActivity.class);
                    myIntent.putExtra("SessionSelection", adapter.getSessionSelection(position));
                    myIntent.putExtra("SessionIndex", position);
                    myIntent.putStringArrayListExtra("DailyList", adapter.getSessionsForDay());
                    myIntent.putExtra("currentUser", currentUser);

                    startActivityForResult(myIntent, 0);

                    // Cancel the day dialog once review starts, so it is gone when this activity
                    // comes back.
                    mDialog.cancel();
                }
            }
        });
		prevMonth = (ImageButton) findViewById(R.id.prevMonth);
		prevMonth.setOnClickListener(this);
		currentMonth = (Button) findViewById(R.id.currentMonth);
		currentMonth.setText(DateFormat.format(dateTemplate,
				_calendar.getTime()));
		currentMonth.setTypeface(tf);
		setupCurrentMonthButton();

		nextMonth = (ImageButton) findViewById(R.id.nextMonth);
		nextMonth.setOnClickListener(this);

        allActivities = (ImageButton) findViewById(R.id.CalendarAllActivitesBtn);
        concepts = (ImageButton) findViewById(R.id.CalendarConceptsBtn);
        // The concepts filter is hidden, but setButtonToMatchTag still sets its tag and image when
        // another filter turns on.
        concepts.setVisibility(View.GONE);
		addition = (ImageButton) findViewById(R.id.CalendarAdditionBtn);
		subtraction = (ImageButton) findViewById(R.id.CalendarSubtractionBtn);
		multiplication = (ImageButton) findViewById(R.id.CalendarMultiplicationBtn);
		division = (ImageButton) findViewById(R.id.CalendarDivisionBtn);

        // Runs before any adapter exists, so only the filter button tags and images are restored
        // here; onResume repeats the call once the adapter is built and then pushes the display
        // flags into it.
        loadPreferenceSettings(true);

		// Touch listeners, not click listeners, are used; see operatorBtnListener for what a press
		// does.
		allActivities.setOnTouchListener(operatorBtnListener);
		addition.setOnTouchListener(operatorBtnListener);
		subtraction.setOnTouchListener(operatorBtnListener);
		multiplication.setOnTouchListener(operatorBtnListener);
		division.setOnTouchListener(operatorBtnListener);

		// calendar header
		String[] daysOfWeek = getResources().getStringArray(R.array.daysOfWeek);
		ArrayList<String> weekdayList = new ArrayList<String>();
		weekdayList.addAll(Arrays.asList(daysOfWeek));
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this,
				R.layout.calendar_header, weekdayList);
		calendarHeader = (GridView) findViewById(R.id.calendarheader);
		calendarHeader.setAdapter(listAdapter);

		calendarView = (EgCalendarView) findViewById(R.id.calendar);
		// Set the Current Month
		setGridCellAdapterToDate(month, year);

		gestureDetector = new GestureDetector(this,
				new SwipNextPreviousDetector());
		// The calendar view passes its touches to this detector, so a horizontal fling over the
		// grid changes the month.
		calendarView.setGestureDetector(gestureDetector);

		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		slideRightIn = AnimationUtils
				.loadAnimation(this, R.anim.slide_in_right);

		AnimationListener imageViewAnimation = new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the finished slide and asking for a new layout makes the grid draw in
				// its resting place with the new month's cells.
				calendarView.clearAnimation();
				calendarView.requestLayout();
				calendarView.refreshDrawableState();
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
	}

	@Override
	public void onResume() {
		super.onResume();
        // Reloads the filter buttons and display flags each time the activity comes to the front,
        // so changes made while it was away show up here.
        loadPreferenceSettings(true);
	}

    /**
     * The title and logo display options are turned on only when a nickname is given; the up arrow
     * is always turned on.
     */
    private void setupActionBar(String nickName, String avatar) {
        ActionBar actionBar = getSupportActionBar();

        if((nickName != null) && (nickName.length() != 0)) {
            SpannableString ss = new SpannableString(nickName);
            // Spans the whole nickname so the action bar title uses the app typeface.
            ss.setSpan (new EgTypefaceSpan("", tf), 0, nickName.length(), 0);

            actionBar.setTitle(ss);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        }

        if ((avatar != null) && (avatar.length() != 0)) {
            actionBar.setLogo(new RegisteredUser().getFullAvatarDrawable(this, avatar));
        }
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Re-applies stored filters when the window gains focus again, such as after a dialog
			// on top of it closes.
			loadPreferenceSettings(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (configDialog != null) {
			// Dismissing here keeps the options dialog from outliving the activity window; its
			// dismiss listener then clears the field.
			configDialog.dismiss();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.calendar_review_options, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int selection = item.getItemId();
        if(selection == android.R.id.home){
            // The action bar up arrow closes this screen rather than opening a parent activity.
            finish();
        }
		if (selection == R.id.calendarConfigBtn) {
			showCalendarConfigDialog();
		}
		// Returns true for every item, so the menu event counts as handled even for ids not
		// matched above.
		return true;
	}

	private void setupCurrentMonthButton() {
		if (practicedMonthsList == null && practicedMonthsList.size() <= 0) {
			currentMonth.setEnabled(false);
		} else {
			currentMonth.setEnabled(true);
			currentMonth.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (practicedMonthsList == null
							|| practicedMonthsList.size() == 0) {
						Toast.makeText(CalendarViewActivity.this,
								"Previous Month Practice Required",
								Toast.LENGTH_LONG).show();
					} else {
						// Builds a fresh month list dialog on each tap, so it always reflects the
						// current practicedMonthsList.
						final EgAlertDialog monthSelect = new EgAlertDialog(
								CalendarViewActivity.this, tf,
								R.layout.month_list_dialog, R.id.monthTextTitle,
								R.id.practiceMonthList);

						monthSelect.setTitle("Jump To:");

						// We need an Inflater
						LayoutInflater inflater = (LayoutInflater) CalendarViewActivity.this
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						monthSelect.setAdapter(new MonthListAdapter(tf,
								inflater, practicedMonthsList));

						monthSelect
								.setListOnItenClickListener(new OnItemClickListener() {
									public void onItemClick(
											AdapterView<?> arg0, View v,
											int position, long id) {
										// Copies the ascending month list to an array, and
										// reverses that array through the Arrays.asList view that
										// writes to it, so position 0 is the latest practiced
										// month and practicedMonthsList keeps its order.
										Date[] reverseList = practicedMonthsList
												.toArray(new Date[practicedMonthsList
														.size()]);
										Collections.reverse(Arrays
												.asList(reverseList));

										Calendar selection = Calendar
												.getInstance();
										selection.setTime(reverseList[position]);
										// Converts back to the 1-based month used by the month
										// field before the redraw.
										month = selection.get(Calendar.MONTH) + 1;
										year = selection.get(Calendar.YEAR);

										monthSelect.dismiss();
										// No slide animation for a jump; the grid simply switches.
										currentAnimation = null;
										setGridCellAdapterToDate(month, year);
									}
								});
						monthSelect.show();
					}
				}
			});
		}
	}

	/**
	 * Collects the session directories for the month before, the shown month and the month after,
	 * in that order, and skips any month with no directory. month is 1-based here, while
	 * getFilePathForMonth compares against the 0-based Calendar.MONTH, so month - 2 through month
	 * name those three months. For month 5, checks 3, 4 and 5 are April, May and June. For month 1
	 * the first check, -1, is December of the year before; for month 12 the last check, 12, is
	 * January of the year after.
	 */
	private void setupThreeMonthPathList(int month, int year) {
		threeMonthList.clear();
		int check = month - 2;
		for (int loop = 0; loop < 3; loop++) {
			// floorMod and floorDiv keep the result in 0 to 11 and move the year for checks below
			// 0 or above 11: check -1 gives month 11 and year - 1, and check 12 gives month 0 and
			// year + 1, where % would give -1.
			String checkPath = getFilePathForMonth(Math.floorMod(check, 12), year + Math.floorDiv(check, 12));
			// Months with no folder come back null and are skipped, so the list holds zero to
			// three paths.
			if (checkPath != null && (checkPath.length() != 0)) {
				threeMonthList.add(checkPath);
			}
			check++;
		}
	}

	/**
	 * Reads the filter preferences fresh each time; the show-all flag defaults to 1 and adds all
	 * four operator codes, and each single-operator flag defaults to 0.
	 */
	private void setupOperatorList() {
		operatorList.clear();

		if (PreferenceManager.getDefaultSharedPreferences(CalendarViewActivity.this).getInt(currentUser + "reviewShowAllBtn", 1) == 1) {
			operatorList.add(0);
			operatorList.add(1);
			operatorList.add(2);
			operatorList.add(3);
		}
		if (PreferenceManager.getDefaultSharedPreferences(CalendarViewActivity.this).getInt(currentUser + "reviewerShowAdditionBtn", 0) == 1) {
			operatorList.add(0);
		}
		if (PreferenceManager.getDefaultSharedPreferences(CalendarViewActivity.this).getInt(currentUser + "reviewerShowSubtractionBtn", 0) == 1) {
			operatorList.add(1);
		}
		if (PreferenceManager.getDefaultSharedPreferences(CalendarViewActivity.this).getInt(currentUser + "reviewerShowMultplicationBtn", 0) == 1) {
			operatorList.add(2);
		}
		if (PreferenceManager.getDefaultSharedPreferences(CalendarViewActivity.this).getInt(currentUser + "reviewerShowDivisionBtn", 0) == 1) {
			operatorList.add(3);
		}
	}

	private void setGridCellAdapterToDate(int month, int year) {

		// Both lists are rebuilt before the adapter is touched, because the adapter is handed
		// these same list objects.
		setupThreeMonthPathList(month, year);
		setupOperatorList();

		// A newly built adapter starts with all four display flags off; the stored flags reach it
		// through later loadPreferenceSettings calls or, on each later redraw, through the setters
		// below.
		boolean bShowGrades = false;
		boolean bShowScore = false;
		boolean bShowTime = false;
		boolean bShowNumProb = false;

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(CalendarViewActivity.this);

		// Grades default to shown (1) for a user with no stored value; score, problem count and
		// time default to hidden (0).
		int smileyButtonInfo= sharedPrefs.getInt(currentUser + "reviewerEnableSmileyBtn", 1);
		int scoreButtonInfo= sharedPrefs.getInt(currentUser + "reviewerEnableScoreBtn", 0);
		int numProbButtonInfo= sharedPrefs.getInt(currentUser + "reviewerEnableShowNumProbsBtn", 0);
		int timeButtonInfo= sharedPrefs.getInt(currentUser + "reviewerEnableTimeBtn", 0);

		if(currentAnimation != null) {
			// Starts the slide chosen by a swipe before the adapter switches, so the new month's
			// cells slide in.
			calendarView.startAnimation(currentAnimation);
		}

		if (adapter == null) {
			adapter = new CalendarGridCellAdapter(getApplicationContext(),
					mDialog, month, year, bShowGrades, bShowScore, bShowTime,
					bShowNumProb, operatorList, threeMonthList,
					singlePracticeForDayListener);
		} else {
			adapter.setMonthYear(month, year, threeMonthList);
			adapter.setShowGrades(smileyButtonInfo == 1);
			adapter.setShowScore(scoreButtonInfo == 1);
			adapter.setShowTime(timeButtonInfo == 1);
			adapter.setShowNumberOfProblems(numProbButtonInfo == 1);
			adapter.setOperatorsToShow(operatorList);
		}
		// month - 1 turns the 1-based month back into Calendar's 0-based field, on its first day.
		_calendar.set(year, month - 1, 1);
		currentMonth.setText(DateFormat.format(dateTemplate,
				_calendar.getTime()));
		adapter.notifyDataSetChanged();
		// Setting the adapter again makes the view drop its old cells and rebuild every cell for
		// the new month.
		calendarView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v == prevMonth) {
			// Going back from January (1) gives December (12) of the previous year.
			if (month <= 1) {
				month = 12;
				year--;
			} else {
				month--;
			}
			currentAnimation = null;
			setGridCellAdapterToDate(month, year);
		}
		if (v == nextMonth) {
			// Going forward from December (12) gives January (1) of the next year.
			if (month > 11) {
				month = 1;
				year++;
			} else {
				month++;
			}
			currentAnimation = null;
			setGridCellAdapterToDate(month, year);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops drawable callbacks and child views in the whole layout, so views and drawables do
		// not keep references back to this activity.
		unbindDrawables(findViewById(R.id.calendar_view_layout));

		clearReferencedWidgets();
		System.gc();
	}

	private void clearReferencedWidgets() {
		prevMonth.setBackgroundResource(0);
		nextMonth.setBackgroundResource(0);

		// Lets the calendar view release its own resources before the field is cleared.
		calendarView.onDestroy();
		calendarView = null;
		calendarHeader = null;
		adapter = null;
		_calendar = null;

		// Resource 0 clears each button's image.
		allActivities.setImageResource(0);
		concepts.setImageResource(0);
		addition.setImageResource(0);
		subtraction.setImageResource(0);
		multiplication.setImageResource(0);
		division.setImageResource(0);

		mDialog = null;
		configDialog = null;
		gestureDetector = null;
	}

	/**
	 * Walks the tree depth first: it clears this view's background callback, recurses into each
	 * child, and only then removes the children.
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
				// AdapterView throws on removeAllViews, so its children are left in place, though
				// their backgrounds were already unhooked above.
				if (!(view instanceof AdapterView)) {
					((ViewGroup) view).removeAllViews();
				}
			}
		}
	}

	/**
	 * Turns horizontal flings over the grid into month changes with a slide animation.
	 */
	class SwipNextPreviousDetector extends SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean retVal = false;
			// Raw X is in screen pixels, so the distance test is unaffected by the grid's
			// position. For example, a fling from 400 to 250 travels 150 pixels and passes the
			// 90-pixel minimum if its speed is above 160.
			float start = e1.getRawX();
			float end = e2.getRawX();
			// detect swipe from right to left or vice versa
			if ((start > end)
					&& (start - end > SWIPE_MIN_DISTANCE)
					&& (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
				if (month > 11) {
					month = 1;
					year++;
				} else {
					month++;
				}

				// currentAnimation is also set so setGridCellAdapterToDate starts this slide on
				// the grid.
				calendarView.setAnimation(slideRightIn);
				currentAnimation = slideRightIn;

				setGridCellAdapterToDate(month, year);
				retVal = true;

			}
			// A left-to-right fling moves to the previous month and slides in with slideLeftIn.
			if ((end > start)
					&& (end - start > SWIPE_MIN_DISTANCE)
					&& (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {

				if (month <= 1) {
					month = 12;
					year--;
				} else {
					month--;
				}

				calendarView.setAnimation(slideLeftIn);
				currentAnimation = slideLeftIn;

				setGridCellAdapterToDate(month, year);
				retVal = true;
			}

			// True only when one of the two swipe cases fired; other flings are left unhandled.
			return retVal;
		}

	}

	/**
	 * Collects one Date per month directory, whose name is a three-letter English month followed
	 * by a four-digit year, and ignores plain files.
	 */
	private void getSavedFiles() {
		storage_dir = constructPath(CalendarViewActivity.this);
		File f = new File(storage_dir);
		// listFiles returns null when the folder does not exist yet, such as for a user with no
		// saved practice, and the list then stays empty.
		File[] files = f.listFiles();
		if (files != null) {
			for (File inFile : files) {
				if (inFile.isDirectory()) {
					try {
						practicedMonthsList.add(new SimpleDateFormat("MMMyyyy", Locale.ENGLISH)
								.parse(inFile.getName()));
					} catch (ParseException e) {
						// A directory whose name does not parse is logged and left out, so it
						// never shows as a practiced month.
						e.printStackTrace();
					}
				}
			}
		}

		if (practicedMonthsList.size() != 0) {
			// Sorted ascending, so the last entry is the latest practiced month, which
			// getMostRecentSessionFile reads.
			Collections.sort(practicedMonthsList);
		}
	}

    /**
     * Builds the path files-dir/currentUser/sessions under the app's private files folder.
     */
    private String constructPath(Context context) {
        ArrayList<String> build_path = new ArrayList<String>();
        build_path.add(currentUser);
        build_path.add("sessions");

        // Grab the path to our application so we can store results in out directory
        String file = context.getFilesDir().toString();
        for (String directory : build_path) {
            file = file + "/" + directory;
        }

        return file;
    }

    /**
     * Looks only inside the latest practiced month's folder and returns the file with the largest
     * last-modified time, or null if there are no months or the folder cannot be listed.
     */
    private File getMostRecentSessionFile() {
        File result = null;
        // The folder name is rebuilt from the parsed Date, so it matches a directory that
        // getSavedFiles read.
        SimpleDateFormat dateFormat =  new SimpleDateFormat("MMMyyyy", Locale.US);

        if (practicedMonthsList.size() != 0) {
            int numDirs = practicedMonthsList.size( );
            Date practiceMonth = practicedMonthsList.get(numDirs - 1);

            String lookup_dir = storage_dir + "/" + dateFormat.format(practiceMonth);
            File f = new File(lookup_dir);
            File[] files = f.listFiles();
            if(files != null) {
                long previousTime = 0;
                for (File file : files) {
                    long time = file.lastModified();
                    // Strict greater-than keeps the first file found when two share a time, and a
                    // file reporting 0 is never picked.
                    if(time > previousTime) {
                        result = file;
                        previousTime = time;
                    }
                }
            }
        }
        return result;
    }

	/*
	 * Finds the File path for the directory that contains the selected months
	 * session files
	 */
	private String getFilePathForMonth(int month, int year) {
		String result = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMMyyyy", Locale.US);

		if (practicedMonthsList.size() != 0) {
			Calendar cal = Calendar.getInstance();
			for (Date practiceMonth : practicedMonthsList) {
				cal.setTime(practiceMonth);
				if ((month == cal.get(Calendar.MONTH))
						&& (year == cal.get(Calendar.YEAR))) {
					result = storage_dir + "/" + dateFormat.format(practiceMonth);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Receives the adapter's call for a day that holds exactly one session and opens its review
	 * directly, with a one-item day list, in place of the day dialog.
	 */
	class SinglePracticeForDayListener implements
			CalendarGridCellAdapter.SinglePracticeForDay {

        public void onePractice(String path) {
        	Intent sessionReview = new Intent(CalendarViewActivity.this, ProblemReviewActivity.class);
        	sessionReview.putExtra("SessionSelection", path);
        	sessionReview.putStringArrayListExtra("DailyList", new ArrayList<String>(Arrays.asList(path)));
        	sessionReview.putExtra("currentUser", currentUser);
			startActivityForResult(sessionReview, 0);
        }

	}

	/**
	 * Initializes the preference store, then loads the filter buttons from the
	 * preferences when bActivityStart is set, or saves them otherwise.
	 */
	void loadPreferenceSettings(boolean bActivityStart) {

		PreferenceStore.getInstance().checkInit(this);

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		if(bActivityStart) {
        	loadSelectedFilters(sharedPrefs);
		}
		else {
        	saveSelectedFilters(sharedPrefs);
		}
	}

	/**
	 * Restores each filter button's tag from its preference and then updates its image without
	 * saving. All is handled first, so a single operator stored as on clears the all button again.
	 * For example, all=1 with addition=0 leaves all on and every operator off.
	 */
	void loadSelectedFilters(SharedPreferences sharedPrefs) {

        int showAllButtonInfo = sharedPrefs.getInt(currentUser + "reviewShowAllBtn", 1);
        allActivities.setTag(showAllButtonInfo);
        setButtonToMatchTag(allActivities, false);

        int additionButtonInfo = sharedPrefs.getInt(currentUser + "reviewerShowAdditionBtn", 0);
        addition.setTag(additionButtonInfo);
        setButtonToMatchTag(addition, false);

        int subtractionButtonInfo = sharedPrefs.getInt(currentUser + "reviewerShowSubtractionBtn", 0);
        subtraction.setTag(subtractionButtonInfo);
        setButtonToMatchTag(subtraction, false);

        int multiplicationButtonInfo = sharedPrefs.getInt(currentUser + "reviewerShowMultplicationBtn", 0);
        multiplication.setTag(multiplicationButtonInfo);
        setButtonToMatchTag(multiplication, false);

        int divisionButtonInfo = sharedPrefs.getInt(currentUser + "reviewerShowDivisionBtn", 0);
        division.setTag(divisionButtonInfo);
        setButtonToMatchTag(division, false);

        int smileyButtonInfo= sharedPrefs.getInt(currentUser + "reviewerEnableSmileyBtn", 1);
        int scoreButtonInfo= sharedPrefs.getInt(currentUser + "reviewerEnableScoreBtn", 0);
        int numProbButtonInfo= sharedPrefs.getInt(currentUser + "reviewerEnableShowNumProbsBtn", 0);
        int timeButtonInfo= sharedPrefs.getInt(currentUser + "reviewerEnableTimeBtn", 0);
        
        // The adapter is still null during the call from onCreate, so these flags first reach the
        // grid on a later call.
        if (adapter != null) {
            adapter.setShowGrades(smileyButtonInfo == 1);
            adapter.setShowScore(scoreButtonInfo == 1);
            adapter.setShowTime(timeButtonInfo == 1);
            adapter.setShowNumberOfProblems(numProbButtonInfo == 1);
        }
	}
	
	/**
	 * Writes the five shown filter tags back to their preference keys; the hidden concepts tag is
	 * not saved here.
	 */
	void saveSelectedFilters(SharedPreferences sharedPrefs) {
		Integer showAllVal = (Integer) allActivities.getTag();
		PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewShowAllBtn", showAllVal);

		Integer additionVal = (Integer) addition.getTag();
		PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowAdditionBtn", additionVal);

		Integer subtractionVal = (Integer) subtraction.getTag();
		PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowSubtractionBtn", subtractionVal);

		Integer multiplicationVal = (Integer) multiplication.getTag();
		PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowMultplicationBtn", multiplicationVal);

		Integer divisionVal = (Integer) division.getTag();
		PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowDivisionBtn", divisionVal);
	}
	
	/**
	 * Keeps the filters exclusive: a button whose tag is nonzero gets its on image, and every
	 * other filter, concepts included, is set to tag 0 with its off image. Each button's tag must
	 * already hold an Integer, since it is unboxed for the comparisons. With bSaveState set, the
	 * chosen button's tag is stored and every other filter key is stored as 0.
	 */
	private void setButtonToMatchTag(ImageButton button, boolean bSaveState) {
		Integer tag = (Integer) button.getTag();

		// Plain if rather than else-if; since a button matches only one branch, the chain that
		// follows still runs a single block.
		if (button == allActivities) {
			if (tag == 0) {
				allActivities.setImageResource(R.drawable.all_filter_off);
			} else {
				allActivities.setImageResource(R.drawable.all_filter_on);
			}
			if (bSaveState) {
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewShowAllBtn", tag);

				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewShowConceptsBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowAdditionBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowSubtractionBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowMultplicationBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowDivisionBtn", 0);
			}
			if (tag != 0) {
				concepts.setTag(0);
				concepts.setImageResource(R.drawable.book_off);
				addition.setTag(0);
				addition.setImageResource(R.drawable.plus_button_off);
				subtraction.setTag(0);
				subtraction.setImageResource(R.drawable.minus_button_off);
				multiplication.setTag(0);
				multiplication.setImageResource(R.drawable.multiply_button_off);
				division.setTag(0);
				division.setImageResource(R.drawable.divide_button_off);
			}
		}

		if (button == addition) {
			if (tag == 0) {
				addition.setImageResource(R.drawable.plus_button_off);
			} else {
				addition.setImageResource(R.drawable.plus_button_on);
			}
			if (bSaveState) {
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewShowAllBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewShowConceptsBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowAdditionBtn", tag);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowSubtractionBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowMultplicationBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowDivisionBtn", 0);
			}
			if (tag != 0) {
				allActivities.setTag(0);
				allActivities.setImageResource(R.drawable.all_filter_off);
				concepts.setTag(0);
				concepts.setImageResource(R.drawable.book_off);
				subtraction.setTag(0);
				subtraction.setImageResource(R.drawable.minus_button_off);
				multiplication.setTag(0);
				multiplication.setImageResource(R.drawable.multiply_button_off);
				division.setTag(0);
				division.setImageResource(R.drawable.divide_button_off);
			}
		} else if (button == subtraction) {
			if (tag == 0) {
				subtraction.setImageResource(R.drawable.minus_button_off);
			} else {
				subtraction.setImageResource(R.drawable.minus_button_on);
			}
			if (bSaveState) {
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewShowAllBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowSubtractionBtn", tag);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewShowConceptsBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowAdditionBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowMultplicationBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowDivisionBtn", 0);
			}
			if (tag != 0) {
				allActivities.setTag(0);
				allActivities.setImageResource(R.drawable.all_filter_off);
				concepts.setTag(0);
				concepts.setImageResource(R.drawable.book_off);
				addition.setTag(0);
				addition.setImageResource(R.drawable.plus_button_off);
				multiplication.setTag(0);
				multiplication.setImageResource(R.drawable.multiply_button_off);
				division.setTag(0);
				division.setImageResource(R.drawable.divide_button_off);
			}
		} else if (button == multiplication) {
			if (tag == 0) {
				multiplication.setImageResource(R.drawable.multiply_button_off);
			} else {
				multiplication.setImageResource(R.drawable.multiply_button_on);
			}
			if (bSaveState) {
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewShowAllBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowMultplicationBtn", tag);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewShowConceptsBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowAdditionBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowSubtractionBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowDivisionBtn", 0);
			}
			if (tag != 0) {
				allActivities.setTag(0);
				allActivities.setImageResource(R.drawable.all_filter_off);
				concepts.setTag(0);
				concepts.setImageResource(R.drawable.book_off);
				addition.setTag(0);
				addition.setImageResource(R.drawable.plus_button_off);
				subtraction.setTag(0);
				subtraction.setImageResource(R.drawable.minus_button_off);
				division.setTag(0);
				division.setImageResource(R.drawable.divide_button_off);
			}
		} else if (button == division) {
			if (tag == 0) {
				division.setImageResource(R.drawable.divide_button_off);
			} else {
				division.setImageResource(R.drawable.divide_button_on);
			}
			if (bSaveState) {
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewShowAllBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowDivisionBtn", tag);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewShowConceptsBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowAdditionBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowSubtractionBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowMultplicationBtn", 0);
			}
			if (tag != 0) {
				allActivities.setTag(0);
				allActivities.setImageResource(R.drawable.all_filter_off);
				concepts.setTag(0);
				concepts.setImageResource(R.drawable.book_off);
				addition.setTag(0);
				addition.setImageResource(R.drawable.plus_button_off);
				subtraction.setTag(0);
				subtraction.setImageResource(R.drawable.minus_button_off);
				multiplication.setTag(0);
				multiplication.setImageResource(R.drawable.multiply_button_off);
			}
		} else if (button == concepts) {
			if (tag == 0) {
				concepts.setImageResource(R.drawable.book_off);
			} else {
				concepts.setImageResource(R.drawable.book_on);
			}
			if (bSaveState) {
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewShowAllBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewShowConceptsBtn", tag);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowAdditionBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowSubtractionBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowMultplicationBtn", 0);
				PreferenceStore.getInstance().setIntPreference(this, currentUser + "reviewerShowDivisionBtn", 0);
			}
			if (tag != 0) {
				allActivities.setTag(0);
				allActivities.setImageResource(R.drawable.all_filter_off);
				addition.setTag(0);
				addition.setImageResource(R.drawable.plus_button_off);
				subtraction.setTag(0);
				subtraction.setImageResource(R.drawable.minus_button_off);
				multiplication.setTag(0);
				multiplication.setImageResource(R.drawable.multiply_button_off);
				division.setTag(0);
				division.setImageResource(R.drawable.divide_button_off);
			}
		}
	}
	
	/**
	 * Posted after a filter press, so it runs once the touch handler has returned. It rebuilds the
	 * operator list from preferences, redraws the grid, and then saves the current button tags
	 * back to preferences.
	 */
	private final Runnable updateRunnable = new Runnable() {
		public void run() {
			setupOperatorList();
			adapter.setOperatorsToShow(operatorList);
        	adapter.notifyDataSetChanged();
    		loadPreferenceSettings(false);
		}
	};

	/**
	 * Posted when the options dialog is closed with Done: it rebuilds the operator list, reloads
	 * the button tags and display flags from preferences into the adapter, and then redraws the
	 * grid.
	 */
	private final Runnable metaDataChangeRunnable = new Runnable() {
		public void run() {
			setupOperatorList();
			adapter.setOperatorsToShow(operatorList);
    		loadPreferenceSettings(true);
        	adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Only ACTION_DOWN is acted on, and the listener returns true so the button's own click
	 * handling never runs.
	 */
	private View.OnTouchListener operatorBtnListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Integer tag = (Integer) v.getTag();
				// Only an off filter changes state: it turns on and switches the others off, and
				// pressing a filter that is already on leaves it on.
				if (tag == 0) {
					tag = 1;
					v.setTag(tag);
					setButtonToMatchTag(((ImageButton) v), true);
				}

				// The redraw is queued on the handler instead of running inside the touch event.
				myHandler.post(updateRunnable);
			}
			return true;
		}
	};

	/**
	 * Builds the display options dialog, showing sample grade, score, problem count and time views
	 * that mirror the stored flags and change as the buttons are toggled. Nothing is saved until
	 * Done is pressed.
	 */
	void showCalendarConfigDialog() {

		configDialog = new Dialog(this, R.style.EgDefaultDialog);

		configDialog.setContentView(R.layout.change_calendar_metadata_dialog);
		configDialog.setTitle(getString(R.string.calendarOptions));

		final ImageView dayGrade = (ImageView) configDialog.findViewById(R.id.calendar_day_grade);
		final TextView dayScore = (TextView) configDialog.findViewById(R.id.score_text);
		final TextView numProbs = (TextView) configDialog.findViewById(R.id.num_problems_text);
		final TextView timeSpent = (TextView) configDialog.findViewById(R.id.time_text);

		final Button doneButton = (Button) configDialog.findViewById(R.id.ConfigCalendarDone);
		
		final Button showGradesBtn = (Button) configDialog.findViewById(R.id.showGrade);
		final Button showScoreBtn = (Button) configDialog.findViewById(R.id.showScore);
		final Button showNumProbs = (Button) configDialog.findViewById(R.id.showNumberOfProblems);
		final Button showTime = (Button) configDialog.findViewById(R.id.showTime);
		
		showGradesBtn.setTypeface(tf);
		showScoreBtn.setTypeface(tf);
		showNumProbs.setTypeface(tf);
		showTime.setTypeface(tf);
		doneButton.setTypeface(tf);

		// Problem count and time toggles cannot be changed in the demo build; they still show
		// their stored state.
		if(DemoAppLibrary.IsDemo()) {
			showNumProbs.setEnabled(false);
			showTime.setEnabled(false);
		}

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        int smileyButtonInfo = sharedPrefs.getInt(currentUser + "reviewerEnableSmileyBtn", 1);
        int scoreButtonInfo = sharedPrefs.getInt(currentUser + "reviewerEnableScoreBtn", 0);
        int numProbButtonInfo = sharedPrefs.getInt(currentUser + "reviewerEnableShowNumProbsBtn", 0);
        int timeButtonInfo = sharedPrefs.getInt(currentUser + "reviewerEnableTimeBtn", 0);
        
        dayGrade.setVisibility(smileyButtonInfo == 1 ? View.VISIBLE
                : View.INVISIBLE);
		dayScore.setVisibility(scoreButtonInfo == 1 ? View.VISIBLE
				: View.INVISIBLE);
		numProbs.setVisibility(numProbButtonInfo == 1 ? View.VISIBLE
				: View.INVISIBLE);
		timeSpent.setVisibility(timeButtonInfo == 1 ? View.VISIBLE
				: View.INVISIBLE);

        showGradesBtn.setPressed(smileyButtonInfo == 1);
        // Grade and score are exclusive: score starts pressed exactly when grade does not,
        // whatever the stored score flag holds.
        showScoreBtn.setPressed(!showGradesBtn.isPressed());
        showNumProbs.setPressed(numProbButtonInfo == 1);
        showTime.setPressed(timeButtonInfo == 1);
		
		// Touch listeners toggle the pressed state themselves on ACTION_DOWN and return true, so
		// pressed acts as a lasting on/off state and is not cleared on release.
		showNumProbs.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showNumProbs.setPressed(!showNumProbs.isPressed());
					numProbs.setVisibility(showNumProbs.isPressed() ? View.VISIBLE : View.INVISIBLE);
				}
				return true;
			}
		});

		showTime.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showTime.setPressed(!showTime.isPressed());
					timeSpent.setVisibility(showTime.isPressed() ? View.VISIBLE : View.INVISIBLE);
				}
				return true;
			}
		});

		// Pressing grade always selects grade and deselects score, like a radio pair, so one of
		// the two is always chosen.
		showGradesBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showGradesBtn.setPressed(true);
					showScoreBtn.setPressed(false);
					dayGrade.setVisibility(View.VISIBLE);
					dayScore.setVisibility(View.INVISIBLE);
				}
				return true;
			}
		});

		showScoreBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showScoreBtn.setPressed(true);
					showGradesBtn.setPressed(false);
					dayGrade.setVisibility(View.INVISIBLE);
					dayScore.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});	

		doneButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                // The four flags are written from the buttons' pressed states as 1 or 0, under the
                // same keys the grid and loadSelectedFilters read.
                PreferenceStore.getInstance().setIntPreference(CalendarViewActivity.this, currentUser + "reviewerEnableTimeBtn", (showTime.isPressed() ? 1 : 0));
                PreferenceStore.getInstance().setIntPreference(CalendarViewActivity.this, currentUser + "reviewerEnableShowNumProbsBtn", (showNumProbs.isPressed() ? 1 : 0));
                PreferenceStore.getInstance().setIntPreference(CalendarViewActivity.this, currentUser + "reviewerEnableSmileyBtn", (showGradesBtn.isPressed() ? 1 : 0));
                PreferenceStore.getInstance().setIntPreference(CalendarViewActivity.this, currentUser + "reviewerEnableScoreBtn", (showScoreBtn.isPressed() ? 1 : 0));

                // The refresh is posted before the dismiss, so it runs after this click returns
                // and reads the values just written.
                CalendarViewActivity.this.myHandler.post(metaDataChangeRunnable);
                CalendarViewActivity.this.configDialog.dismiss();
			}

		});

		configDialog.setOnDismissListener(configDialogListener);
		configDialog.show();
	}

	/**
	 * Clears the field once the dialog is gone, so onPause only dismisses a dialog that is still
	 * open.
	 */
	DialogInterface.OnDismissListener configDialogListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			configDialog = null;
		}
	};

}
