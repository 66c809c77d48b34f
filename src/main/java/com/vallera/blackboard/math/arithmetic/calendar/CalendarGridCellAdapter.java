/*
 * Backs a month calendar grid of practice sessions. It builds one key per cell, in the form
 * day-COLOR-monthName-year, for the shown month plus grey days from the months on either side. It
 * then buckets the files in the given directories by their last-modified day under keys of the
 * same form. getView looks each cell's key up in that map and enables the cell only when the day
 * holds a session for one of the operators being shown, then draws its grade, score, problem
 * count, time and operator column. A click either hands a day's single session to the
 * SinglePracticeForDay listener or fills the shared EgAlertDialog with a sorted session list, and
 * flings on that dialog move it to the next or previous enabled day. setMonthYear reruns the same
 * setup, so the key list, the session map and today's key are rebuilt together.
 */
package com.vallera.blackboard.math.arithmetic.calendar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.dialogs.EgAlertDialog;
import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.blackboard.math.arithmetic.session.review.SessionDisplayData;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The adapter is also the click listener for every day button, and finds the day again through the
 * key stored in the button's tag.
 */
public class CalendarGridCellAdapter extends BaseAdapter implements View.OnClickListener {
	
	/**
	 * Length of the shown month, including the leap day when the month is a leap-year February.
	 */
	private int daysInMonth;
	private int currentDayOfMonth;
	private int currentWeekDay;
	/**
	 * Stored 1-based (January is 1), unlike Calendar.MONTH, so todayInList subtracts 1 before
	 * indexing months.
	 */
	private int currentMonthOfYear;
	private int currentYear;
	/**
	 * Shown month as 1 to 12; createMonthList and findNumberSessionsPerDay subtract 1 for the
	 * 0-based Calendar constants and the months array.
	 */
	private int month;
	private int year;

	/**
	 * Makes the first grey leading day lastDay - leading + 1, so the final leading cell is the
	 * previous month's last day.
	 */
	private final int DAY_OFFSET = 1;
	/**
	 * Indexed 0 to 11; February is fixed at 28 here and createMonthList adds the leap day.
	 */
	private final int[] daysOfMonth = {31,28,31,30,31,30,31,31,30,31,30,31};

	private boolean bShowGrades = true;
	private boolean bShowScore = false;
	private boolean bShowTime = false;
	private boolean bShowNumProblems = false;
	
	/**
	 * Directories whose files are bucketed into practicesPerMonth; replaced with a fresh copy on
	 * each setup.
	 */
	private ArrayList<String> filePathForMonth = null;
	/**
	 * getView and the swipe detector read codes 0 to 3 as +, -, × and ÷; a day counts as shown
	 * when any of its practiced codes is in this list.
	 */
	private ArrayList<Integer> operatorsToShow = null;

	/**
	 * Both comparators are used by createAdapter to put the files and their display data in the
	 * same numeric order, so the two lists can be paired by index.
	 */
	private SessionComparator fileComparator = new SessionComparator();
	private FileDataComparator fileDataComparator = new FileDataComparator();
	
	/**
	 * DailyProgress of the day last clicked or swiped to.
	 */
	private DailyProgress currentSelectionProgress;
	/**
	 * Operator symbols use the active color when their code is shown and the disabled color
	 * (black) when the code was practiced but is filtered out.
	 */
	private int active_text_color = 0;
	private int disabled_text_color = 0;
	/**
	 * The swipe detector posts dialog changes through this handler instead of running them inside
	 * the fling callback.
	 */
	private Handler mHandler = null;
	
	/**
	 * Layout for each day cell, chosen once from the screen size in the constructor.
	 */
	private int mDayCellResId = 0;
	/**
	 * A fling must move more than this many raw pixels along x, and faster than the velocity below
	 * along x, to count as a swipe.
	 */
	private final int SWIPE_MIN_DISTANCE = 110;
	private final int SWIPE_THRESHOLD_VELOCITY = 160;
	/**
	 * The vga-db font goes to each DayListAdapter, while cousineBoldtf is set on each cell's
	 * operator column.
	 */
	private Typeface tf;
	private Typeface cousineBoldtf;
	/**
	 * layoutInflater is handed to DayListAdapter; inflater below inflates the grid cells.
	 */
	private LayoutInflater layoutInflater;
	
   	private EgAlertDialog mDialog;	
   	
	/**
	 * One key per grid cell in display order, starting on Sunday, for example 25-GREY-<name>-2024
	 * for a leading day. getItem, getView, the button tags and the swipe search all use these
	 * strings.
	 */
	private final List<String> mListOfDays;	
	/**
	 * Always built with WHITE, so it can only match a cell of the shown month; today's date among
	 * the grey leading or trailing days is not highlighted.
	 */
	private String todayInList;
	/**
	 * Sessions of the day in the open dialog, set and sorted by createAdapter; both stay null
	 * until the first dialog is built.
	 */
	private ArrayList<File> fileList = null;
	private ArrayList<SessionDisplayData> fileDataList = null;
	
	/**
	 * Sessions bucketed under the same day keys as mListOfDays, so a cell's key looks up its day
	 * directly.
	 */
	private SessionsPerDayMap practicesPerMonth;
	private String[] months;  	   	
	/**
	 * Text color for the grey days of the previous and next month.
	 */
	private int leadingTrailingDayColor;
	private LayoutInflater inflater;
	private SinglePracticeForDay mListener;


	/**
	 * The cell layout, fonts, colors and month names are set up first, because setupCalendarData
	 * names each month from the months array. The dialog then gets a swipe detector that reads
	 * this adapter's day list and session map.
	 */
	public CalendarGridCellAdapter(Context context, EgAlertDialog dialog, int month,
			int year, boolean showGrades, boolean showScore,
			boolean showTime, boolean showNumberOfProblems, 
			ArrayList<Integer> showOperators,
			ArrayList<String> monthfilePaths, SinglePracticeForDay listener) {
		super();

		int screenlayout = context.getResources().getConfiguration().screenLayout;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		
		// Only extra-large screens are checked against their pixel size; every other size class
		// uses the standard cell.
		switch (screenlayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				// smaller extra-large screens get the compact day cell
				if ((metrics.widthPixels <= 600) && ((metrics.heightPixels <= 1024))) {
					mDayCellResId = R.layout.calendar_day_gridcell_nook;
				} else {
					mDayCellResId = R.layout.calendar_day_gridcell;
				}
				break;
			default:
				mDayCellResId = R.layout.calendar_day_gridcell;
				break;
		}
		
		tf = Typeface.createFromAsset(context.getAssets(),
		    "fonts/vga-db.ttf");
		
		cousineBoldtf = Typeface.createFromAsset(context.getAssets(),
		    "fonts/Cousine-Bold.ttf");
		
		layoutInflater = (LayoutInflater) context
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mListOfDays = new ArrayList<String>();
		mHandler = new Handler();
		
		active_text_color = ContextCompat.getColor(context, R.color.calendar_day_info);
		disabled_text_color = ContextCompat.getColor(context, R.color.black);
		
		this.fileList = null;
		this.fileDataList = null;
		
		this.bShowGrades = showGrades;
		this.bShowScore = showScore;
		this.bShowTime = showTime;
		this.bShowNumProblems = showNumberOfProblems;

		// Takes a copy, so later changes to the caller's list do not reach the grid until
		// setOperatorsToShow is called again.
		setOperatorsToShow(showOperators);
		
		this.months = context.getResources().getStringArray(R.array.monthsOfYear);

		this.leadingTrailingDayColor = ContextCompat.getColor(context, R.color.static_text_color);
				
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		// Has to come after months is loaded, since building the day keys looks up month names by
		// index.
		setupCalendarData(month, year, monthfilePaths);

		this.mDialog = dialog;
		this.mListener = listener;
		// Swipes on the dialog are routed to DayListDialogSwipeDetector, which pages the dialog
		// between days.
		mDialog.setGestureDetector(new GestureDetector(context, new DayListDialogSwipeDetector()));
	}

	/**
	 * Order matters here. Today's date must be stored before createMonthList and todayInList read
	 * it, and month, year and the paths must be set before findNumberSessionsPerDay uses them.
	 */
	private void setupCalendarData(int month, int year, ArrayList<String> monthfilePaths) {
		this.month = month;
		this.year  = year;

		// Clearing the list stops a month change from appending new cells after the old ones.
		if (this.mListOfDays.size() != 0) {
			this.mListOfDays.clear();
		}

		if (this.filePathForMonth != null && this.filePathForMonth.size() != 0) {
			this.filePathForMonth.clear();
		}
		
		this.filePathForMonth = new ArrayList<String>(monthfilePaths);
			
		Calendar calendar = Calendar.getInstance();
		
		this.setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
		this.setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));
		this.setCurrentMonthOfYear(calendar.get(Calendar.MONTH) + 1); // Calendar.JANUARY value is zero based
		this.setCurrentYear(calendar.get(Calendar.YEAR));

		createMonthList(month, year);
		
		// For example, 7-WHITE-<name>-2024, using the same key format as a cell of the shown
		// month.
		todayInList = String.valueOf(currentDayOfMonth) + "-WHITE-" + getMonthAsString(currentMonthOfYear-1) + "-" + 
				String.valueOf(currentYear);
		
		// get # of sessions for each day of the month
		practicesPerMonth = findNumberSessionsPerDay();
	}
	
	/**
	 * Takes a 0-based month; any index outside 0 to 11 throws ArrayIndexOutOfBoundsException.
	 */
	private String getMonthAsString(int i) {
		return months[i];
	}

	private int getNumberOfDaysOfMonth(int i) {
		return daysOfMonth[i];
	}

	@Override
	public String getItem(int position) {
		return mListOfDays.get(position);
	}
			
	/**
	 * Receives the session path when a clicked day has exactly one file for the shown operators.
	 */
	public interface SinglePracticeForDay {
		void onePractice(String practice);
	}
	
	/**
	 * The show setters only store a flag. getView reads it the next time a cell is bound, so the
	 * grid needs a redraw before the change appears.
	 */
	public void setShowGrades(boolean flag) {
		this.bShowGrades = flag;
	}
	
	public void setShowScore(boolean flag) {
		this.bShowScore = flag;
	}
	
	public void setShowTime(boolean flag){
		this.bShowTime = flag;
	}

	public void setShowNumberOfProblems(boolean flag) {
		this.bShowNumProblems = flag;
	}

	public void setOperatorsToShow(ArrayList<Integer> al) {
		this.operatorsToShow = new ArrayList<Integer>(al);
	}
	
	/**
	 * Rebuilds the keys and the session map but does not notify the grid view; the caller has to
	 * refresh it.
	 */
	public void setMonthYear(int month, int year, ArrayList<String> monthfilePaths) {
		setupCalendarData(month, year, monthfilePaths);
	}

	@Override
	public int getCount() {
		return mListOfDays.size();
	}

	/**
	 * Create the list of days of the month
	 * @param mm - 1 ... 12
	 * @param yy - <year>
	 */
	private void createMonthList(int mm, int yy) {

		// adjust month for zero offset of Java
		int m_adjusted = mm - 1;
		int lastDayOfPreviousMonth = 0;
		int trailingSpaces = 0;
		int prevMonth = 0;
		int nextMonth = 0;
		int prevYear = 0;
		int nextYear = 0;
		
		String monthName = this.getMonthAsString(m_adjusted);
		this.daysInMonth = this.getNumberOfDaysOfMonth(m_adjusted);

		// First day of the shown month; its weekday decides how many grey leading cells come
		// before it.
		GregorianCalendar cal = new GregorianCalendar(yy, m_adjusted, 1);
		// December and January wrap the year for their neighbours. For example, January 2024
		// (m_adjusted 0) gives prevMonth 11 in 2023 and nextMonth 1 in 2024.
		if (m_adjusted == 11) {
			prevMonth  = m_adjusted-1;
			lastDayOfPreviousMonth = getNumberOfDaysOfMonth(prevMonth);
			nextMonth  = 0;
			prevYear   = yy;
			nextYear   = yy + 1;
		} else if (m_adjusted == 0) {
			prevMonth  = 11;
			prevYear   = yy - 1;
			nextYear   = yy;
			lastDayOfPreviousMonth = getNumberOfDaysOfMonth(prevMonth);
			nextMonth  = 1;
		} else {
			prevMonth  = m_adjusted-1;
			nextMonth  = m_adjusted+1;
			nextYear   = yy;
			prevYear   = yy;
			lastDayOfPreviousMonth = getNumberOfDaysOfMonth(prevMonth);
		}

		//Determine how many days are in the last week of the previous month
		trailingSpaces = cal.get(Calendar.DAY_OF_WEEK) - 1;

		// The daysOfMonth table always has 28 for February, so the leap day is added here, when
		// the shown month or the month before it is February.
		if (cal.isLeapYear(cal.get(Calendar.YEAR)) && m_adjusted == 1) {
			++daysInMonth;
		}
		// Only a March view has prevMonth 1, and there prevYear equals the shown year, so it picks
		// up February 29 in leap years.
		if (cal.isLeapYear(prevYear) && prevMonth == 1) {
			++lastDayOfPreviousMonth;
		}

		// days of the previous month
		for (int i = 0; i < trailingSpaces; i++) {
			// Example: March 2024 starts on Friday (DAY_OF_WEEK 6), which gives 5 leading cells.
			// February 2024 has 29 days, so the cells run from 29 - 5 + 1 = 25 to 29.
			mListOfDays.add(String.valueOf((lastDayOfPreviousMonth - trailingSpaces + DAY_OFFSET) + i) + "-GREY" + "-" + getMonthAsString(prevMonth) + "-" + prevYear);
		}
		// each of the days of the month
		for (int i = 1; i <= daysInMonth; i++) {
			
			Log.d(monthName, String.valueOf(i) + " " + getMonthAsString(m_adjusted) + " " + yy);
					
			// Today's cell gets the same key as any other day; its highlight comes from the
			// todayInList comparison in getView.
			if (i == this.getCurrentDayOfMonth() && year == this.getCurrentYear() && month == this.getCurrentMonthOfYear()) {
				mListOfDays.add(String.valueOf(i) + "-WHITE-" + getMonthAsString(m_adjusted) + "-" + yy);
			} else {
				mListOfDays.add(String.valueOf(i) + "-WHITE-" + getMonthAsString(m_adjusted) + "-" + yy);
			}
		}

		// days of the next month to fill the last week
		for (int i = 0; i < mListOfDays.size() % 7; i++) {
			// The bound is re-read as the list grows, so the loop stops at the next multiple of 7.
			// With 5 + 31 = 36 cells it adds next-month days 1 to 6 to reach 42, and a list
			// already at a multiple of 7 gets none.
			mListOfDays.add(String.valueOf(i+1) + "-GREY" + "-" + getMonthAsString(nextMonth) + "-" + nextYear);
		}
	}
	
	/**
	 * Files are dated only by lastModified, read through a Calendar in the device's default time
	 * zone, not by their names or contents.
	 */
	private SessionsPerDayMap findNumberSessionsPerDay() {
		SessionsPerDayMap tm = new SessionsPerDayMap();
		int testMonth = month-1;  // Java Calendar is 0 - 11
		String dateKey = "";
		
		Calendar cal = Calendar.getInstance();

		if (this.filePathForMonth != null) {
			for (String filePath : filePathForMonth) {
				File dir = new File(filePath);
				
				// listFiles returns null when the path is not a readable directory, and the null
				// check skips such paths.
				File[] inputFiles = dir.listFiles();
								
				if (inputFiles != null) {
					for (File inFile : inputFiles) {
						// file.lastModified() returns milliseconds
						cal.setTimeInMillis(inFile.lastModified());
						// For example, a file modified on the 12th of the shown month, in the
						// shown year, goes under 12-WHITE-<name>-year.
						if (cal.get(Calendar.MONTH) == testMonth && cal.get(Calendar.YEAR) == year) {
							dateKey = String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + "-WHITE-" + getMonthAsString(testMonth) + "-" + year;
							tm.put(dateKey, inFile);
						} else {
							// Files modified outside the shown month get a GREY key with their own
							// month name and year. This lets them match the leading and trailing
							// cells built by createMonthList.
							dateKey =  String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + "-GREY-" + getMonthAsString(cal.get(Calendar.MONTH)) + "-" + cal.get(Calendar.YEAR);
							tm.put(dateKey, inFile);
						}
					}
				}
			}
		}
		return tm;
	}	

	@Override
	public long getItemId(int position) {

		return position;
	}

	public static class ViewHolder { 
		TextView date;
		ImageView grade;
		TextView score;
		TextView numProbs;
		TextView time;
		TextView opts;
		ImageButton gridcell;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewHolder holder;

		// New rows are inflated and their views looked up once. Recycled rows reuse the holder
		// stored in their tag at the end of this method.
		if (row == null) {
			row = inflater.inflate(mDayCellResId, parent, false);

			holder = new ViewHolder();
			holder.date    = (TextView)  row.findViewById(R.id.date_text);
			holder.grade   = (ImageView) row.findViewById(R.id.calendar_day_grade);
			holder.score   = (TextView)  row.findViewById(R.id.score_text);
			holder.numProbs= (TextView)  row.findViewById(R.id.num_problems_text);
			holder.time    = (TextView)  row.findViewById(R.id.time_text);
			holder.opts    = (TextView)  row.findViewById(R.id.practiced_operator_text);
			holder.opts.setTypeface(cousineBoldtf);
			holder.opts.setLineSpacing(-8, 1.0f);
			holder.gridcell= (ImageButton)  row.findViewById(R.id.calendar_day_gridcell);
			
			// Clicks go to this adapter's onClick, which finds the day through the tag set near
			// the end of getView.
			holder.gridcell.setOnClickListener(this);

		} else {
			holder = (ViewHolder) row.getTag();
		}
		
		// highlight today's cell
		if (todayInList.equals(mListOfDays.get(position))) {
			holder.gridcell.setBackgroundResource(R.drawable.calendar_current_day_button_selector);
		} else {
			holder.gridcell.setBackgroundResource(R.drawable.calendar_button_selector);
		}
		
		// Splits a key such as 12-WHITE-<name>-2024 into day, color, month name and year; the code
		// below uses only the day and the color.
		String[] day_color = mListOfDays.get(position).split("-");
		
		// enable the cell only if there are sessions for the operators being shown
		if (!practicesPerMonth.isEmpty() && (practicesPerMonth != null)) {
			if (practicesPerMonth.containsKey(mListOfDays.get(position))) { 
				
				DailyProgress progress = practicesPerMonth.get(mListOfDays.get(position));
				
				ArrayList<Integer> practicedOps = progress.getPracticedOperators();			

				// check if any of the practiced operators match the operators to show, if not
				// disable the practice entry.
				boolean bShowPractice = false;
				// An empty operatorsToShow list, or a day with no practiced operators, leaves the
				// day hidden and its cell disabled.
				if (!operatorsToShow.isEmpty() && !practicedOps.isEmpty()) {
					for(Integer i : operatorsToShow) {
						if (practicedOps.contains(i)) {
							bShowPractice = true;
							break;
						}
					}
				}
				
				if (bShowPractice) {
					
					holder.opts.setText("");
					holder.opts.setVisibility(View.INVISIBLE);
							
					if (bShowGrades) {
						// Grade, score, problem count and time are all asked for with
						// operatorsToShow, so they reflect only the shown operators.
						holder.grade.setImageResource(progress.getDailyGrade(operatorsToShow));
						holder.grade.setScaleType(ImageView.ScaleType.FIT_CENTER);
						
					} else {
						holder.grade.setImageDrawable(null);
					}

					if (bShowScore) {
						// needs units - add space character
						holder.score.setText(progress.getDailyScore(operatorsToShow) + " ");
						holder.score.setVisibility(View.VISIBLE);

					} else {
						holder.score.setText("");
						holder.score.setVisibility(View.INVISIBLE);
					}	
					
					if (bShowNumProblems) {
						// needs units - add space character
						holder.numProbs.setText(progress.getTotalNumberOfProblems(operatorsToShow)+ " ");
						holder.numProbs.setVisibility(View.VISIBLE);

					} else {
						holder.numProbs.setText("");
						holder.numProbs.setVisibility(View.INVISIBLE);
					}	

					if (bShowTime){
						// needs units - add space character
						holder.time.setText(progress.getTotalTimeForDay(operatorsToShow) + " ");
						holder.time.setVisibility(View.VISIBLE);

					} else {
						holder.time.setText("");
						holder.time.setVisibility(View.INVISIBLE);
					}

					holder.gridcell.setEnabled(true);	
					// Cleared first because appendColoredText adds to whatever text is already
					// there; a recycled row would otherwise stack up symbols.
					holder.opts.setText("");
					if (!practicedOps.isEmpty()) {
						// Four fixed lines for + - × ÷ (codes 0 to 3). A blank line keeps the
						// later symbols in place, and a code that was practiced but is not shown
						// is drawn in the disabled color.
						if (practicedOps.contains(0)) {
							if (!operatorsToShow.contains(0)) {
								// disabled, color black
								appendColoredText(holder.opts, "+\n", disabled_text_color);
							} else {
								// active color
								appendColoredText(holder.opts, "+\n", active_text_color);
							}
						} else {
							appendColoredText(holder.opts, " \n", active_text_color);
						}
						if (practicedOps.contains(1)) {
							if (!operatorsToShow.contains(1)) {
								// disabled, color black
								appendColoredText(holder.opts, "-\n", disabled_text_color);
							} else {
								// active color
								appendColoredText(holder.opts, "-\n", active_text_color);
							}
						} else {
							appendColoredText(holder.opts, " \n", active_text_color);
						}
						if (practicedOps.contains(2)) {
							if (!operatorsToShow.contains(2)) {
								// disabled, color black
								appendColoredText(holder.opts, "×\n", disabled_text_color);
							} else {
								// active color
								appendColoredText(holder.opts, "×\n", active_text_color);
							}
						} else {
							appendColoredText(holder.opts, " \n", active_text_color);
						}
						if (practicedOps.contains(3)) {
							// The division line carries no newline, and no blank is added when
							// code 3 is missing.
							if (!operatorsToShow.contains(3)) {
								// disabled, color black
								appendColoredText(holder.opts, "÷", disabled_text_color);
							} else {
								// active color
								appendColoredText(holder.opts, "÷", active_text_color);
							}
						}
						holder.opts.setVisibility(View.VISIBLE);				
					}	
					
				} else {
					// Days whose sessions use only hidden operators stay disabled, but they still
					// list those operators, here as plain text without color spans.
					holder.gridcell.setEnabled(false);
					holder.grade.setImageDrawable(null);
					holder.score.setText("");
					holder.score.setVisibility(View.INVISIBLE);
					holder.time.setText("");
					holder.time.setVisibility(View.INVISIBLE);

					holder.numProbs.setText("");
					holder.numProbs.setVisibility(View.INVISIBLE);

					if (!practicedOps.isEmpty()) {
						String operators;
						
						if (practicedOps.contains(0)) {
							operators = "+\n";
						} else {
							operators = " \n";
						}

						if (practicedOps.contains(1)) {
							operators += "-\n";
						} else {
							operators += " \n";
						}
						
						if (practicedOps.contains(2)) {
							operators += "×\n";
						} else {
							operators += " \n";
						}
						
						if (practicedOps.contains(3)) {
							operators += "÷";
						}
						holder.opts.setText(operators);
						holder.opts.setVisibility(View.VISIBLE);				
					} else {
						holder.opts.setText("");
						holder.opts.setVisibility(View.INVISIBLE);
					}
				}
				
			} else {
				// No sessions fall on this key, so every detail of the cell is cleared and hidden.
				holder.gridcell.setEnabled(false);
				holder.grade.setImageDrawable(null);
				holder.score.setText("");
				holder.score.setVisibility(View.INVISIBLE);
				holder.time.setText("");
				holder.time.setVisibility(View.INVISIBLE);
				holder.opts.setText("");
				holder.opts.setVisibility(View.INVISIBLE);
				holder.numProbs.setText("");
				holder.numProbs.setVisibility(View.INVISIBLE);

			}
		}  else {
			// With an empty session map, every cell is disabled.
			holder.gridcell.setEnabled(false);
			holder.grade.setImageDrawable(null);
			holder.score.setVisibility(View.INVISIBLE);
			holder.time.setVisibility(View.INVISIBLE);
			holder.opts.setVisibility(View.INVISIBLE);
			holder.numProbs.setVisibility(View.INVISIBLE);
		}
			
		// Shows only the day number from the key, for example 12.
		holder.date.setText(day_color[0]);				
		row.setTag(holder);

		// The full key is read back by onClick and passed to the dialog.
		holder.gridcell.setTag(mListOfDays.get(position));
			
		if (day_color[1].equals("GREY")) {
			holder.date.setTextColor(leadingTrailingDayColor);
		} else if (day_color[1].equals("WHITE")) {
			holder.date.setTextColor(Color.WHITE);
		}
		return row;
	}

	
	public int getCurrentDayOfMonth() {
		return currentDayOfMonth;
	}
	
	private void setCurrentDayOfMonth(int currentDayOfMonth) {
		this.currentDayOfMonth = currentDayOfMonth;
	}
	
	public void setCurrentWeekDay(int currentWeekDay) {
		this.currentWeekDay = currentWeekDay;
	}
	
	public int getCurrentWeekDay() {
		return currentWeekDay;
	}
	
	public int getCurrentMonthOfYear() {
		return currentMonthOfYear;
	}

	public void setCurrentMonthOfYear(int currentMonth) {
		this.currentMonthOfYear = currentMonth;
	}

	public int getCurrentYear() {
		return currentYear;
	}

	public void setCurrentYear(int year) {
		this.currentYear = year;
	}
	
	/**
	 * Indexes the list sorted by createAdapter, so a position matches the dialog's row order;
	 * returns an empty string before any dialog has been built.
	 */
	public String getSessionSelection(int position) {

		String result = "";
		if (fileList != null) {
			result = fileList.get(position).toString();
		}
		return result;
	}
	
	/**
	 * fileList is set only by createAdapter, so call this only after a dialog has been built.
	 */
	public ArrayList<String> getSessionsForDay() {

		ArrayList<String> result = new ArrayList<String>();
		for(File file : fileList) {
			result.add(file.toString());
		}
		
		return result;
	}
	
	/**
	 * Example: s9.dat and s12.dat compare as 9 and 12, so s9 sorts first. A name with no digits
	 * leaves an empty string, and a digit run above Integer.MAX_VALUE overflows; either makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public class SessionComparator implements Comparator<File> {
		@Override
		public int compare(File lh, File rh) {
			// compares the digits of the file names as numbers
			Integer lh_int = Integer.valueOf(lh.getName().replaceAll("[^\\d]", ""));
			Integer rh_int = Integer.valueOf(rh.getName().replaceAll("[^\\d]", ""));
			return lh_int < rh_int ? -1 : lh_int > rh_int ? 1 : 0;
		}
	}
	
	/**
	 * Applies the same digits-only numeric rule to SessionDisplayData.fileName, so this order
	 * lines up with SessionComparator's order of the matching files.
	 */
	public class FileDataComparator implements Comparator<SessionDisplayData> {
		@Override
		public int compare(SessionDisplayData lh, SessionDisplayData rh) {
			// compares the digits of the file names as numbers
			Integer lh_int = Integer.valueOf(lh.fileName.replaceAll("[^\\d]", ""));
			Integer rh_int = Integer.valueOf(rh.fileName.replaceAll("[^\\d]", ""));
			return lh_int < rh_int ? -1 : lh_int > rh_int ? 1 : 0;
		}
	}
	
	/**
	 * Also used by the swipe detector to switch the open dialog to another day.
	 */
	private void setupSessionListDialog(String date_month_year) {
		currentSelectionProgress = practicesPerMonth.get(date_month_year);
		BaseAdapter daysWork = createAdapter(currentSelectionProgress);
		popupSessionListDialog(date_month_year, daysWork);
	}

	@Override
	public void onClick(View view) {
		// The tag is the key set in getView. Only enabled cells deliver clicks, and a cell is
		// enabled only when its key has an entry in practicesPerMonth.
		String date_month_year = (String) view.getTag();
		currentSelectionProgress = practicesPerMonth.get(date_month_year);
		// A day with a single shown session opens it directly.
		ArrayList<File> files = currentSelectionProgress.getFilesForDay(operatorsToShow);
		// Exactly one file for the shown operators skips the dialog; any other count opens the
		// list.
		if (files.size() == 1) {
			mListener.onePractice(files.get(0).toString());
		} else {
			setupSessionListDialog(date_month_year);
		}
	}
	
	private void popupSessionListDialog(String date_month_year, BaseAdapter daysWork) {
		
		// For example, 12-WHITE-<name>-2024 gives the title "<name> 12".
		String[] day_color = date_month_year.split("-");
		// Stored on the dialog so the swipe detector knows which day to move from.
		mDialog.setSelectedDate(date_month_year);
		mDialog.setTitle(day_color[2] + " " + day_color[0]);			
		mDialog.setAdapter(daysWork);
		// back button cancels dialog
		mDialog.setCancelable(true);
		mDialog.show();
	}
	
	/**
	 * Both lists come from progress for the same operators and are sorted by the digits in their
	 * file names, and the code pairs the i-th file with the i-th data entry. Each row becomes a
	 * comma-separated string such as when,totalTime,operator,8/10,score for 8 of 10 problems
	 * completed.
	 */
	protected BaseAdapter createAdapter(DailyProgress progress) {
		
		fileList = progress.getFilesForDay(operatorsToShow);
		fileDataList = progress.getFileListData(operatorsToShow);
		Collections.sort(fileList, fileComparator);
		Collections.sort(fileDataList, fileDataComparator);
		
		ArrayList<String> sessionData = new ArrayList<String>();
		
		for(File item : fileList) {
			if (item != null) {
				// indexOf returns the first equal File, which gives this item's sorted position
				// for the lookup in fileDataList.
				int position = fileList.indexOf(item);
				SessionDisplayData fileData = fileDataList.get(position);
				sessionData.add(String.format("%s,%s,%s,%d/%d,%d", fileData.when, fileData.totalTime, fileData.operator,fileData.completedProblems, fileData.numberOfProblems, fileData.score)); 
			}
		}
		
	    DayListAdapter adapter = new DayListAdapter(tf, layoutInflater, sessionData);
	    return adapter;
	}
	
	/**
	 * Colors only the newly appended range, from the old text length to the new one. append leaves
	 * the TextView holding editable text, which is what lets the cast to Spannable hold.
	 */
	private void appendColoredText(TextView tv, String text, int color) {
	    int start = tv.getText().length();
	    tv.append(text);
	    int end = tv.getText().length();
	    Spannable spannableText = (Spannable) tv.getText();
	    spannableText.setSpan(new ForegroundColorSpan(color), start, end, 0);
	}
	
	/**
	 * Uses raw screen x coordinates, so the dialog's own position on screen does not change the
	 * measured distance.
	 */
	class DayListDialogSwipeDetector extends GestureDetector.SimpleOnGestureListener {
		
		 @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			 
			 float startX = e1.getRawX();
			 float endX   = e2.getRawX();
			 
			 String date_month_year = mDialog.getSelectedDate();
			 int position = 0;
			 int size = 0;
			 boolean bFoundDay = false;
			 
			 // right to left swipe
		    if(startX > endX && (startX - endX) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
		    	
		    	// A right-to-left swipe moves forward. From index 16 it tests 17, 18 and so on,
		    	// and stops at the first day whose sessions include a shown operator, the same
		    	// test getView uses to enable a cell.
		    	size = mListOfDays.size();
		        position = mListOfDays.indexOf(date_month_year);
		        
		        // if date is not in the list or it is at the end of list, you can't advance
		        if (position != size && position != -1) {
		        	
		        	// list of days is zero based
		        	for (int i = (position+1); (i != size) && (i != -1); i++) {
		        		
		        		date_month_year = mListOfDays.get(i);
	    		    	
		        		if (i != -1) {
							DailyProgress dp = practicesPerMonth.get(date_month_year);
							
							if (dp != null) {
								ArrayList<Integer> pl = dp.getPracticedOperators();
								// check if any of the practiced operators match the operators to show
								if (!operatorsToShow.isEmpty() && !pl.isEmpty()) {
									for(Integer k : operatorsToShow) {
										if (pl.contains(k)) {
											// found clickable day
											bFoundDay = true;
											break;
										}
									}
								}
							}
						}
		        		
	    		    	if (bFoundDay) {
	    		    		final String next_date = date_month_year;
	    		    		
		    		    	// Posted through the handler, so the dialog is animated and refilled
		    		    	// after the fling callback returns.
		    		    	mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									mDialog.animate(android.R.style.Animation_Dialog, false);
							    	setupSessionListDialog(next_date);
								}
							});
		    		    	break;
	    		    	} 
		        	}
		        }
		        
		        // check if item found
		       if (!bFoundDay) {
		    	   // The current date is not in the grid or no later enabled day exists, so the
		    	   // dialog wiggles instead of moving.
		    	   mHandler.post(new Runnable() {
						@Override
						public void run() {
							mDialog.animate(R.style.EgAlertDialogWiggle, true);
						}
		    	   });
		       }
		        
		         // Any right-to-left swipe past both thresholds is consumed, whether or not a day
		         // was found.
		         return true; // # Right to left #
		    }  
		    
		     // left to right swipe
		    else if(endX > startX && (endX - startX) > SWIPE_MIN_DISTANCE  && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
		       
		    	// A left-to-right swipe searches backward from the previous index down to 0; index
		    	// 0, or a date missing from the list, finds nothing and the dialog wiggles.
		    	position = mListOfDays.indexOf(date_month_year);
		        
		    	if (position != 0 && position != -1) {
		         	for (int i = (position-1); i >= 0; i--) {
		        		
	        			date_month_year = mListOfDays.get(i);
	        		  
		        		if (i != -1) {
							DailyProgress dp = practicesPerMonth.get(date_month_year);
							
							if (dp != null) {
								ArrayList<Integer> pl = dp.getPracticedOperators();
								// check if any of the practiced operators match the operators to show
								if (!operatorsToShow.isEmpty() && !pl.isEmpty()) {
									for(Integer k : operatorsToShow) {
										if (pl.contains(k)) {
											// found clickable day
											bFoundDay = true;
											break;
										}
									}
								}
							}
						}
		        		
	    		    	if (bFoundDay) {
	    		    		final String next_date = date_month_year;
	    		    		// Posted through the handler like the forward case, so the dialog
	    		    		// changes after the fling is handled.
	    		    		mHandler.post(new Runnable() {
							@Override
							public void run() {
									mDialog.animate(android.R.style.Animation_Dialog, false);
									setupSessionListDialog(next_date);
								}
	    		    		});
	    		    		break;
	    		    	} 
		        	}
		       }
		       
		        // check if item found
		       if (!bFoundDay) {
			    	mHandler.post(new Runnable() {
						@Override
						public void run() {
							mDialog.animate(R.style.EgAlertDialogWiggle, true);
						}
			    	});
		       }

		        return true; //# Left to right #
		   }      
		    	   
		 // Flings below either threshold on the x axis are returned unconsumed.
		 return false;
		 }
	}
}
