/*
 * Names every key this app keeps in the default SharedPreferences and offers one shared instance
 * that seeds first-run defaults and writes single values. checkInit needs to run before readers
 * rely on the seeded keys; it treats a zero read for the addition left-hand key as having no
 * settings at all. The setters open the default preferences on each call and commit one key at a
 * time.
 */
package com.vallera.blackboard.math.arithmetic.operators;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PreferenceStore {

	/**
	 * The key strings, not the constant names, are what gets stored, so changing any string here
	 * leaves values saved under the old string unread.
	 */
	public static final String SESSION_NUMBER = "SessionNumber";

	// now for the parameter constants
	public static final String ADDITION_NUM_LH_PARAMETERS = "AdditionLHParameterSelection";
	/**
	 * checkInit seeds each operator's left-hand value with 2 and its right-hand value with 1.
	 */
	public static final String ADDITION_NUM_RH_PARAMETERS = "AdditionRHParameterSelection";
	
	public static final String SUBTRACTION_NUM_LH_PARAMETERS = "SubtractionLHParameterSelection";
	public static final String SUBTRACTION_NUM_RH_PARAMETERS = "SubtractionRHParameterSelection";
	
	public static final String MULTIPLICATION_NUM_LH_PARAMETERS = "MultiplicationLHParameterSelection";
	public static final String MULTIPLICATION_NUM_RH_PARAMETERS = "MultiplicationRHParameterSelection";
	
	public static final String DIVISION_NUM_LH_PARAMETERS = "DivisionLHParameterSelection";
	public static final String DIVISION_NUM_RH_PARAMETERS = "DivisionRHParameterSelection";
	
	/**
	 * Seeded with 0 by checkInit.
	 */
	public static final String CURRENT_OPERATOR = "operatorSelection";
	
	/**
	 * Each of the four is seeded with 1 by checkInit.
	 */
	public static final String NUM_PROBLEMS_ADDITION = "additonNumOfProblems";
	public static final String NUM_PROBLEMS_SUBTRACTION = "subtractionNumOfProblems";
	public static final String NUM_PROBLEMS_MULTIPLICATION = "multiplicationNumOfProblems";
	public static final String NUM_PROBLEMS_DIVISION = "divitionNumOfProblems";
	
	/**
	 * Only this one of the three is seeded, with false; the other two fall back to whatever
	 * default their readers pass.
	 */
	public static final String ALLOW_NEGATIVE_NUMBERS = "allowNegativeNumbers";
	public static final String ALLOW_FRACTION_ANSWERS = "allowFractionAnswers";
	public static final String ALLOW_QUOTIENT_REMAINDER_ANSWERS = "allowQuotientRemaindersAnswers";

	public static final String LOCK_KEYBOARD = "lockKeyboardOnScreen";
	public static final String WRONG_ANSWER_WARNING = "warnUserOfFirstWrongAnswer";
	public static final String TYPE_CORRECT_ANSWER = "tellUserToProvideCorrectAnswer";
	
	/**
	 * Score keys are not seeded, so until the first write a reader gets its own default.
	 */
	public static final String LAST_SCORE = "lastScore";
	public static final String HIGH_SCORE = "highScore";
	public static final String LAST_SCORE_OPERATOR = "operatorLastPracticed";
	
	public static final String PREF_SHOW_NEW_AWARD_HINT = "newAwardsAvailable";
	
	public static final String SCREENSHOT_CLEANUP_TIME = "whenToCleanupScreenshots";
	
	// Solver settings for remind user
	public static final String PREF_SOLVER_OPERATOR = "slvrOpt";
	public static final String PREF_SOLVER_LEFT_PARAM = "slvrLParam";
	public static final String PREF_SOLVER_RIGHT_PARAM = "slvrRParam";
	
	// date the app was executed for the first time
	public static final String DATE_FIRST_EXECUTED = "firstTimeThisAppWasExecuted";
	/**
	 * None of the usage-tracking keys are seeded here.
	 */
	public static final String LAST_DAY_TO_TUTOR = "lastDayToRimindUser";
	public static final String LAST_MONTH_USED = "monthLastUsed";
	
	public static final String PREF_DIFFICULTY_ADDITION = "additionDifficulty";
	public static final String PREF_DIFFICULTY_SUBTRACTION = "subtractionDifficulty";
	public static final String PREF_DIFFICULTY_MULTIPLICATION = "multiplicationDifficulty";
	public static final String PREF_DIFFICULTY_DIVISION = "divisionDifficulty";
	
	/**
	 * The review-screen button keys are likewise unseeded.
	 */
	public static final String REVIEW_SHOW_ALL = "reviewShowAllBtn";
	public static final String REVIEW_SHOW_CONCEPTS = "reviewShowConceptsBtn";
	public static final String REVIEW_SHOW_ADDITION = "reviewerShowAdditionBtn";
	public static final String REVIEW_SHOW_SUBTRACTION = "reviewerShowSubtractionBtn";
	public static final String REVIEW_SHOW_MULTIPLICATION = "reviewerShowMultplicationBtn";
	public static final String REVIEW_SHOW_DIVISION = "reviewerShowDivisionBtn";
	
	// Follow on details for this page
	public static final String REVIEW_SHOW_SCORE = "reviewerEnableScoreBtn";
	public static final String REVIEW_SHOW_TIME = "reviewerEnableTimeBtn";
	public static final String REVIEW_SHOW_SMILEY = "reviewerEnableSmileyBtn";
	public static final String REVIEW_SHOW_NUM_PROBS = "reviewerEnableShowNumProbsBtn";
	
	/**
	 * Created eagerly when the class loads; the object holds no state, so every caller shares the
	 * same instance.
	 */
	static PreferenceStore instance = new PreferenceStore();
	
	private PreferenceStore() {
		// Exists to defeat instantiation.
	}
	
	public static PreferenceStore getInstance() {
		return instance;
	}
	
	/**
	 * A missing key and a stored 0 both read as 0 here, so either one rewrites the whole default
	 * set, including the session number and current operator.
	 */
	public void checkInit( final Context context ) {

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		// See if we have any data in here					
		int testLHParameterSelection = sharedPrefs.getInt(ADDITION_NUM_LH_PARAMETERS, 0);
		
		// Did we get a response back?
		if( testLHParameterSelection == 0 )
		{
			// looks like the user does not have settings.. initialize them now
			
			Editor editor = sharedPrefs.edit();
			
			// specify the default selections
			
			// Addition
			editor.putInt(ADDITION_NUM_LH_PARAMETERS, 2);
			editor.putInt(ADDITION_NUM_RH_PARAMETERS, 1);
			
			// Subtraction
			editor.putInt(SUBTRACTION_NUM_LH_PARAMETERS, 2);
			editor.putInt(SUBTRACTION_NUM_RH_PARAMETERS, 1);
			
			// Multiplication
			editor.putInt(MULTIPLICATION_NUM_LH_PARAMETERS, 2);
			editor.putInt(MULTIPLICATION_NUM_RH_PARAMETERS, 1);
			
			// Division
			editor.putInt(DIVISION_NUM_LH_PARAMETERS, 2);
			editor.putInt(DIVISION_NUM_RH_PARAMETERS, 1);
			
			// currently selected operator
			editor.putInt(CURRENT_OPERATOR, 0);
			
			// number of problems for each operator
			editor.putInt(NUM_PROBLEMS_ADDITION, 1);
			editor.putInt(NUM_PROBLEMS_SUBTRACTION, 1);
			editor.putInt(NUM_PROBLEMS_MULTIPLICATION, 1);
			editor.putInt(NUM_PROBLEMS_DIVISION, 1);
			
			// allow negative numbers?
			editor.putBoolean(ALLOW_NEGATIVE_NUMBERS, false);
			
			// Session number
			editor.putInt(PreferenceStore.SESSION_NUMBER, 1);
			
			// commit writes synchronously on the calling thread, so all seeded keys land in one
			// write.
			editor.commit();
		}
	}
	
	/**
	 * Each call fetches the default preferences and commits one key synchronously; setting several
	 * values means several separate writes.
	 */
	public void setIntPreference( final Context context, final String string, final int value ) {
		
		SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		Editor edit = appPreferences.edit();
		edit.putInt(string, value);
		edit.commit();
	}
	
	/**
	 * Same pattern as setIntPreference, for boolean values.
	 */
	public void setBooleanPreference( final Context context, final String string, final boolean value ) {
		
		SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		Editor edit = appPreferences.edit();
		edit.putBoolean(string, value);
		edit.commit();
	}
}
