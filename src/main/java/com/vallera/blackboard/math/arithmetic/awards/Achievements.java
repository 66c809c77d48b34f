/*
 * Tracks one user's arithmetic practice streaks, totals and daily activity, unlocks awards from
 * them, and saves everything as JSON in a per-user file. The constructor reads that file if it
 * exists. After that, getPerformanceInfo is called once per answered card: it updates the counters
 * from the card and deck, runs each award check, and saves. unlockAward records an award in both
 * the unlocked and recent lists and raises a shared-preferences flag. displayedRecentAwards clears
 * the recent list. getJSONObject and loadJSONData must use the same keys, and the file wraps that
 * object under "acheivments".
 */
package com.vallera.blackboard.math.arithmetic.awards;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.vallera.blackboard.math.arithmetic.deck.pack.Card;
import com.vallera.blackboard.math.arithmetic.deck.pack.Deck;
import com.vallera.blackboard.math.arithmetic.operators.Operator;
import com.vallera.blackboard.math.arithmetic.operators.ScoringCalculator;
import com.vallera.blackboard.math.awards.Award;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.SimpleTimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Achievements {

	// used with the bitwise operator
	private static int DAILY_PRACTICED_ADDITION = 0x1;
	/**
	 * Each practice type has its own bit, so OR-ing them into dailyType records several types on
	 * one day; addition then multiplication gives 0x1 | 0x4 = 0x5.
	 */
	private static int DAILY_PRACTICED_SUBTRACTION = 0x2;
	private static int DAILY_PRACTICED_MULTIPLICATION = 0x4;
	private static int DAILY_PRACTICED_DIVISION = 0x8;
	
	/**
	 * These short strings are the field names in the saved file. Renaming one means an existing
	 * file no longer has that key, and loading stops there. DAILY_COUNT alone falls back to 0,
	 * since older files kept the daily count under the division key.
	 */
	final String TIME_PRACTICED = "tp";
	final String LAST_DATE = "ld";
	final String ADDITION_COUNT = "ac";
	final String SUBTRACTION_COUNT = "sc";
	final String MULTIPLICATION_COUNT = "mc";
	final String DIVISION_COUNT = "dc";
	final String TOTAL_COUNT = "tc";
	final String DAILY_COUNT = "dyc";
	final String DAILY_TYPE = "dt";
	final String ADDITION_PROF_COUNT = "apc";
	final String SUBTRACTION_PROF_COUNT = "spc";
	final String MULTIPLICATION_PROF_COUNT = "mpc";
	final String DIVISION_PROF_COUNT = "dpc";
	final String ADDITION_EXPERT_COUNT = "aec";
	final String SUBTRACTION_EXPERT_COUNT = "sec";
	final String MULT_EXPERT_COUNT = "mec";
	final String DIVISION_EXPERT_COUNT = "dec";
	final String ADDITION_NOVICE_COUNT = "anc";
	final String ADDITION_INTERMEDIATE_COUNT = "aic";
	final String SUBTRACTION_NOVICE_COUNT = "snc";
	final String SUBTRACTION_INTERMEDIATE_COUNT = "sic";
	final String MULT_NOVICE_COUNT = "mnc";
	final String MULT_INTERMEDIATE_COUNT = "mic";
	final String DIVISION_NOVICE_COUNT = "dnc";
	final String DIVISION_INTERMEDIATE_COUNT = "dic";
	/**
	 * These animation keys, together with the literal "unlockedAwards" and "recentAwards" keys,
	 * hold JSON arrays of ints rather than single numbers.
	 */
	final String ADDITION_ANIM = "addUnlocked";
	final String SUBRACTION_ANIM = "subUnlocked";
	final String MULT_ANIM = "multUnlocked";
	final String DIVISION_ANIM = "divUnlocked";
	
	/**
	 * Streak of correct answers across all four operators: a wrong answer in any operator resets
	 * it, and checkInARowAwards reads it.
	 */
	private int correctAnwerCount;
	private int correctAdditionCount;
	private int correctSubtractionCount;
	private int correctMultiplicationCount;
	private int correctDivitionCount;
	private int dailyCount;
	private int dailyType;	
	private int proficientAdditionCount; // can't tell if they worked more than 10 add problems if we don't keep track of this
	private int proficientSubtractionCount;
	private int proficientMultiplicationCount;
	private int proficientDivisionCount;
	/**
	 * The novice, intermediate and expert counters are streaks at the difficulty stored in
	 * preferences when each card is answered. A wrong answer resets only the counter for that
	 * current difficulty.
	 */
	private int additionExpertCount;
	private int subtractionExpertCount;
	private int multiplicationExpertCount;
	private int divisionExpertCount;
	private int additionNoviceCount;
	private int subtractionNoviceCount;
	private int multiplicationNoviceCount;
	private int divisionNoviceCount;
	private int additionIntermediateCount;
	private int subtractionIntermediateCount;
	private int multiplicationIntermediateCount;
	private int divisionIntermediateCount;
	
	private String fileName;
	private String lastDate; 
	private SimpleDateFormat sdf;
	private String currentUser;
	private ArithmeticAwards fullAwardList;
	/**
	 * Unlocked and recent lists hold award values; unlockAward keeps duplicates out of both.
	 */
	private ArrayList<Integer> unlockedAwards; // stores the achievement type (ENUM)
	private ArrayList<Integer> recentAwards;    // the new awards that have recently been unlocked
	private ArrayList<Integer> additionAnimations;
	private ArrayList<Integer> subtractionAnimations;
	private ArrayList<Integer> multiplicationAnimations;
	private ArrayList<Integer> divisionAnimations;
	
	/**
	 * Sum of card.getTimeViewed() over every answered card, in whatever unit that returns;
	 * checkDurationAwards compares it to 3600, 14400 and 28800.
	 */
	private long timePracticed;
	
	public Achievements(Context c, String user) 
	{
		// set up tracking file and location
		this.fileName = c.getFilesDir().toString() + "/" + user + "/achievements.dat";
		// set up the formatter for Month Date Year
		sdf = new SimpleDateFormat();
		// Formatting in GMT means the daily counters roll over at midnight GMT, not at the
		// device's local midnight.
		sdf.setTimeZone(new SimpleTimeZone(0, "GMT"));
		// Month abbreviation, two-digit day and four-digit year with no separators. Only string
		// equality of two such values is used, to tell whether the day has changed.
		sdf.applyPattern("MMMddyyyy");	
		this.currentUser = user;
		
		// All lists are created before loadJSONFile runs, because loadJSONData appends into them
		// rather than replacing them.
		this.fullAwardList = new ArithmeticAwards(c);
		this.unlockedAwards = new ArrayList<Integer>();
		this.recentAwards = new ArrayList<Integer>();
		this.additionAnimations = new ArrayList<Integer>();
		this.subtractionAnimations = new ArrayList<Integer>();
		this.multiplicationAnimations = new ArrayList<Integer>();
		this.divisionAnimations = new ArrayList<Integer>();

		File createFile = new File(this.fileName);
		if (createFile.exists()){
			// load the data from the JSonobject and save it
			loadJSONFile(createFile); 
		}else{
		// create the lastDate object for the daily data
			this.lastDate = sdf.format(new Date());
		}
	}
	
	/**
	 * Call once the recent awards have been shown. Saving right away keeps a reload from showing
	 * them again.
	 */
	public void displayedRecentAwards(Context context) {
		this.recentAwards.clear();
		this.saveProgress(context);
	}
	
	/**
	 * Walks the full key list in order and skips the LOCKED_AWARD key itself. Each award not yet
	 * unlocked is replaced by the LOCKED_AWARD entry, so the result has one item for every other
	 * key, in the same order as getFullList.
	 */
	public ArrayList<Award> getDisplayableUnlockedList() 
	{
		ArrayList<Award> result = new ArrayList<Award>();
		ArrayList<Integer> keys = this.getFullList();
		for (Integer key : keys)
		{
			if (key == AWARD_TYPE.LOCKED_AWARD.value) {
				continue;
			}
			else if (this.unlockedAwards.contains(key)){
				result.add(this.fullAwardList.objectForKey(key));
			}
			else {
				result.add(this.fullAwardList.objectForKey(AWARD_TYPE.LOCKED_AWARD.value));
			}
		}
		return result;
	}
	
	public ArrayList<Integer> getFullList() 
	{
		return this.fullAwardList.allKeys();
	}
	
	/**
	 * Same walk as getDisplayableUnlockedList, but locked awards are dropped instead of shown as
	 * placeholders.
	 */
	public ArrayList<Award> getUnlockedAwards() 
	{
		ArrayList<Award> result = new ArrayList<Award>();
		ArrayList<Integer> keys = this.getFullList();
		for (Integer key : keys)
		{
			if (key == AWARD_TYPE.LOCKED_AWARD.value) {
				continue;
			}
			if (this.unlockedAwards.contains(key)){
				result.add(this.fullAwardList.objectForKey(key));
			}
		}
		return result;
		
	}
	
	/**
	 * Returns recent awards in full-list order, not in the order they were unlocked.
	 */
	public ArrayList<Award> getRecentAwards()
	{
		ArrayList<Award> result = new ArrayList<Award>();
		ArrayList<Integer> keys = this.getFullList();
		for (Integer key : keys)
		{
			if (key == AWARD_TYPE.LOCKED_AWARD.value) {
				continue;
			}
			if (this.recentAwards.contains(key)){
				result.add(this.fullAwardList.objectForKey(key));
			}
		}
		return result;
	}

	public boolean isRecentlyUnlocked(int awardType) {
		return this.recentAwards.contains(awardType);
	}
	
	public void setNewAwardsFlag(Context c)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor edit = sharedPrefs.edit();
		// The key is prefixed with the user name, so each user on the device has a separate flag.
		// commit writes synchronously before returning.
		edit.putBoolean(this.currentUser + "newAwardsAvailable", true);
		edit.commit();
	}
	
	/**
	 * Only a first unlock changes state. It does not save; getPerformanceInfo saves after all
	 * checks have run.
	 */
	private void unlockAward(Context c, int award)
	{
		if (!this.unlockedAwards.contains(award)){
			this.unlockedAwards.add(award);
			this.recentAwards.add(award);
			this.setNewAwardsFlag(c);		
		}else{
			return;
		}
	}
	
	/**
	 * A null animation is ignored and nothing is saved. An opType that matches no case still
	 * triggers a save, with no list changed.
	 */
	public void unlockedAnimation(Context context, int opType, Integer animation)
	{
		if (animation == null) {
			return;
		}
		else {
			switch(opType){
				case Operator.ADDITION:
					if (!this.additionAnimations.contains(animation)){
						this.additionAnimations.add(animation);
					}
					break;
				case Operator.SUBTRACTION:
					if (!this.subtractionAnimations.contains(animation)){
						this.subtractionAnimations.add(animation);
					}
					break;
				case Operator.MULTIPLICATION:
					if (!this.multiplicationAnimations.contains(animation)){
						this.multiplicationAnimations.add(animation);
					}
					break;
				case Operator.DIVISION:
					if (!this.divisionAnimations.contains(animation)){
						this.divisionAnimations.add(animation);
					}
					break;
			}
			this.saveProgress(context);
		}
	}
	
	public ArrayList<Integer> getUnlockedAnimations(int award_type)
	{
		return null;
	}
	
	/**
	 * Order matters here. The streak counters and daily counters are updated from the current card
	 * before checkForAwards, so every threshold test already counts this answer. Saving last
	 * persists both the counters and any new unlocks. The session size comes from the deck's
	 * worked-problem count.
	 */
	public void getPerformanceInfo(Context context, Deck deck, int numberOfProblems)
	{
		int size_of_session = deck.getNumberOfWorkedProblems();
		Card card = deck.getCurrentCard();
		this.timePracticed += card.getTimeViewed();
	
		this.getInARowMetrics(context, card);	
		this.getDailyAwardMetrics(deck);	
		this.checkForAwards(context, size_of_session);
		
		this.saveProgress(context);
	}
	
	/**
	 * checkMasteryAwards runs after checkDifficultyAwards. Any expert award unlocked earlier in
	 * this same pass is therefore already in unlockedAwards when mastery is counted.
	 */
	private void checkForAwards(Context context, int sizeOfSession)
	{
		checkSessionSizeAwards(context, sizeOfSession);
		checkProficiency(context);
		checkInARowAwards(context);
		checkDailyAwards(context);
		checkDifficultyAwards(context);
		checkMasteryAwards(context);		
		checkDurationAwards(context);
	}
	
	/**
	 * The first call on a new day sets the count to 1 and replaces the type bits. Later calls that
	 * day add 1 and OR in more bits.
	 */
	private void getDailyAwardMetrics(Deck deck) {
		String currentDate = sdf.format(new Date());
		if (currentDate.equals(this.lastDate)){
			this.dailyCount++;
			this.dailyType |= this.getPracticeType(deck);
		}else{
			this.lastDate = currentDate;
			this.dailyCount = 1;
			this.dailyType = this.getPracticeType(deck);
		}
	}
	
	/**
	 * A deck counts toward its operator's bit only once more than half its session has been
	 * worked. Integer division matters here: with a session of 10, 6 worked counts and 5 does not;
	 * with a session of 7, 7 / 2 is 3, so 4 worked counts. Otherwise, or for an unmatched
	 * operator, the result is 0 and OR-ing it adds nothing.
	 */
	private int getPracticeType(Deck deck)
	{
		int result = 0;
		int ds = deck.getSessionSize();
		int cs = deck.getNumberOfWorkedProblems();
		if (cs > ds / 2)
		{
			switch (deck.getOperatorType())
			{
				case Operator.ADDITION:
					result = DAILY_PRACTICED_ADDITION;
					break;
				case Operator.SUBTRACTION:
					result = DAILY_PRACTICED_SUBTRACTION;
					break;
				case Operator.MULTIPLICATION:
					result = DAILY_PRACTICED_MULTIPLICATION;
					break;
				case Operator.DIVISION:
					result = DAILY_PRACTICED_DIVISION;
					break;
			}
		}
		return result;
	}
	
	private void getInARowMetrics(Context context, Card card)
	{
		// Chooses the operator from the card itself, not from the deck, so each card updates the
		// counters of its own operator.
		switch(card.getOperator().getCurrentOperator()) {
		case Operator.ADDITION:
			getAdditionInARow(context, card);
			break;
		case Operator.SUBTRACTION:
			getSubtractionInARow(context, card);
			break;
		case Operator.MULTIPLICATION:
			getMultiplicationInARow(context, card);
			break;
		case Operator.DIVISION:
			getDivisionInARow(context, card);
			break;
		}
	}
	
	private void getAdditionInARow(Context context, Card card)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// -1 is used when no difficulty is stored. It matches no case, so the difficulty streaks
		// stay as they are, while the total, operator and proficiency streaks still change.
		int additionDifficulty = sharedPrefs.getInt(currentUser + "additionDifficulty", -1);
		
		if (card.currentAnswer() == Card.Answer.CORRECT) {
			this.correctAnwerCount++;
			this.correctAdditionCount++;
			
			switch (additionDifficulty){
			case 1:
				this.additionNoviceCount++;
				break;
			case 2:
				this.additionIntermediateCount++;
				break;
			case 3:
				this.additionExpertCount++;
				break;
			}
			
			// A correct answer that ScoringCalculator does not rate proficient still ends the
			// proficiency streak, even though the correct-answer streaks keep growing.
			if (ScoringCalculator.isProficient(card)){
				proficientAdditionCount++;				
			}
			else{
				proficientAdditionCount = 0;
			}
		}
		else {
			// A wrong answer resets the shared total, this operator's correct and proficient
			// streaks, and only the difficulty streak for the current setting.
			this.correctAnwerCount = 0;
			this.correctAdditionCount = 0;
			this.proficientAdditionCount = 0;
			switch(additionDifficulty){
			case 1:
				this.additionNoviceCount = 0;
				break;
			case 2:
				this.additionIntermediateCount = 0;
				break;
			case 3:
				this.additionExpertCount = 0;
				break;
			}
		}
	}
	
	private void getSubtractionInARow(Context context, Card card)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Same logic as getAdditionInARow, using the subtraction counters and preference key.
		int subtractionDifficulty = sharedPrefs.getInt(currentUser + "subtractionDifficulty", -1);
		if (card.currentAnswer() == Card.Answer.CORRECT) {
			this.correctAnwerCount++;
			this.correctSubtractionCount++;
			
			switch (subtractionDifficulty){
			case 1:
				this.subtractionNoviceCount++;
				break;
			case 2:
				this.subtractionIntermediateCount++;
				break;
			case 3:
				this.subtractionExpertCount++;
				break;
			}
			if (ScoringCalculator.isProficient(card)){
				proficientSubtractionCount++;				
			}
			else{
				proficientSubtractionCount = 0;
			}
		}
		else {
			this.correctAnwerCount = 0;
			this.correctSubtractionCount = 0;
			this.proficientSubtractionCount = 0;
			switch(subtractionDifficulty){
			case 1:
				this.subtractionNoviceCount = 0;
				break;
			case 2:
				this.subtractionIntermediateCount = 0;
				break;
			case 3:
				this.subtractionExpertCount = 0;
				break;
			}
		}
	}
	
	private void getMultiplicationInARow(Context context, Card card) 
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Same logic as getAdditionInARow, using the multiplication counters and preference key.
		int multiplicationDifficulty = sharedPrefs.getInt(currentUser + "multiplicationDifficulty", -1);
		if (card.currentAnswer() == Card.Answer.CORRECT) {
			this.correctAnwerCount++;
			this.correctMultiplicationCount++;
			switch (multiplicationDifficulty){
			case 1:
				this.multiplicationNoviceCount++;
				break;
			case 2:
				this.multiplicationIntermediateCount++;
				break;
			case 3:
				this.multiplicationExpertCount++;
				break;
			}
			if (ScoringCalculator.isProficient(card)){
				proficientMultiplicationCount++;				
			}
			else{
				proficientMultiplicationCount = 0;
			}
		}
		else {			
			this.correctAnwerCount = 0;
			this.correctMultiplicationCount = 0;
			this.proficientMultiplicationCount = 0;
			switch(multiplicationDifficulty){
			case 1:
				this.multiplicationNoviceCount = 0;
				break;
			case 2:
				this.multiplicationIntermediateCount = 0;
				break;
			case 3:
				this.multiplicationExpertCount = 0;
				break;
			}
		}
	}
	
	private void getDivisionInARow(Context context, Card card)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Same logic as getAdditionInARow, using the division counters and preference key.
		int divisionDifficulty = sharedPrefs.getInt(currentUser + "divisionDifficulty", -1);
		if (card.currentAnswer() == Card.Answer.CORRECT) {
			this.correctAnwerCount++;
			this.correctDivitionCount++;
			switch (divisionDifficulty){
			case 1:
				this.divisionNoviceCount++;
				break;
			case 2:
				this.divisionIntermediateCount++;
				break;
			case 3:
				this.divisionExpertCount++;
				break;
			}
			if (ScoringCalculator.isProficient(card) == true){
				proficientDivisionCount++;				
			}
			else{
				proficientDivisionCount = 0;
			}
		}
		else {
			this.correctAnwerCount = 0;
			this.correctDivitionCount = 0;
			this.proficientDivisionCount = 0;
			switch(divisionDifficulty){
			case 1:
				this.divisionNoviceCount = 0;
				break;
			case 2:
				this.divisionIntermediateCount = 0;
				break;
			case 3:
				this.divisionExpertCount = 0;
				break;
			}
		}
	}
	
	private void checkDurationAwards(Context context) {
		// Once the top tier is unlocked the ladder is skipped. Below that, every threshold reached
		// is tested on each call, and unlockAward ignores repeats. For example, a total of 15000
		// unlocks the one-hour and four-hour awards.
		if (!this.unlockedAwards.contains(AWARD_TYPE.DEDICATED_EIGHT_HOUR.value))
		{
			// check set of duration awards
			if (timePracticed >= 3600){
				unlockAward(context, AWARD_TYPE.DEDICATED_ONE_HOUR.value);
			}
			if (timePracticed >= 14400){
				unlockAward(context, AWARD_TYPE.DEDICATED_FOUR_HOUR.value);
			}
			if (timePracticed >= 28800) {
				unlockAward(context, AWARD_TYPE.DEDICATED_EIGHT_HOUR.value);
			}
		}
	}

	private void checkInARowAwards(Context context) 
	{
		// Same ladder pattern on the shared streak: a streak of 12 unlocks the five and ten
		// awards. Because the total resets on any wrong answer, these need one unbroken run.
		if (!this.unlockedAwards.contains(AWARD_TYPE.THIRTY_IN_A_ROW.value))
		{	
			// check set of in a row awards
			if (correctAnwerCount >= 5) {
				unlockAward(context, AWARD_TYPE.FIVE_IN_A_ROW.value);
			}
			if (correctAnwerCount >= 10){
				unlockAward(context, AWARD_TYPE.TEN_IN_A_ROW.value);
			}
			if (correctAnwerCount >= 20) {
				unlockAward(context, AWARD_TYPE.TWENTY_IN_A_ROW.value);
			}
			if (correctAnwerCount >= 30) {
				unlockAward(context, AWARD_TYPE.THIRTY_IN_A_ROW.value);
			}
		}
	}
	
	private void checkProficiency(Context context) 
	{
		// check set of proficiency Awards
		if (proficientAdditionCount >= 10) {
			unlockAward(context, AWARD_TYPE.PROFFICIENT_ADDITION.value);
		}
		if (proficientSubtractionCount >= 10) {
			unlockAward(context, AWARD_TYPE.PROFFICIENT_SUBTRACTION.value);
		}
		if (proficientMultiplicationCount >= 10) {
			unlockAward(context, AWARD_TYPE.PROFFICIENT_MULTIPLICATION.value);
		}
		if (proficientDivisionCount >= 10) {
			unlockAward(context, AWARD_TYPE.PROFFICIENT_DIVISION.value);
		}
	}
	
	private void checkSessionSizeAwards(Context context, int sizeOfSession)
	{
		// check session Size awards
		if (!this.unlockedAwards.contains(AWARD_TYPE.SESSION_SIZE_30.value))
		{
			// sizeOfSession is the deck's worked-problem count at this card. The first two tiers
			// use >=, but the last needs exactly 30 worked.
			if (sizeOfSession >= 10){
				unlockAward(context, AWARD_TYPE.SESSION_SIZE_10.value);
			}
			if (sizeOfSession >= 20) {
				unlockAward(context, AWARD_TYPE.SESSION_SIZE_20.value);
			}
			if (sizeOfSession == 30) {
				unlockAward(context, AWARD_TYPE.SESSION_SIZE_30.value);
			}
		}
	}
	
	private void checkDailyAwards(Context context)
	{
		// check daily session awards
		if (dailyCount >= 60) {
			unlockAward(context, AWARD_TYPE.MARATHON_60.value);
		}
		if (dailyCount >= 120) {
			unlockAward(context, AWARD_TYPE.MARATHON_120.value);
		}
	}
	
	/**
	 * Ten correct answers in a row at one difficulty unlock that operator's NOVICE, INTERMEDIATE or
	 * EXPERT award. The counters below and the award codes 11 to 22 run in the same order.
	 */
	private void checkDifficultyAwards(Context context)
	{
		// Values are copied into the array, so this method reads the counters and never changes
		// them. Index i maps to award value NOVICE_ADDITION.value + i; for example, i = 5 is
		// subtractionExpertCount and gives NOVICE_ADDITION.value + 5. Reordering the array changes
		// which award each counter unlocks.
		int[] difficultyCounts = { additionNoviceCount, additionIntermediateCount, additionExpertCount,
				subtractionNoviceCount, subtractionIntermediateCount, subtractionExpertCount,
				multiplicationNoviceCount, multiplicationIntermediateCount, multiplicationExpertCount,
				divisionNoviceCount, divisionIntermediateCount, divisionExpertCount };
		for (int i = 0; i < difficultyCounts.length; i++) {
			if (difficultyCounts[i] >= 10) {
				unlockAward(context, AWARD_TYPE.NOVICE_ADDITION.value + i);
			}
		}
	}

	private void checkMasteryAwards(Context context)
	{		
		// Counts how many of the four operator expert awards are held. Two unlock the first
		// mastery award, and all four unlock the second as well.
		int masteryCount = 0;
		// check mastery awards
		if (this.unlockedAwards.contains(AWARD_TYPE.EXPERT_ADDITION.value)) {
			masteryCount++;
		}
		if (this.unlockedAwards.contains(AWARD_TYPE.EXPERT_SUBTRACTION.value)){
			masteryCount++;
		}
		if (this.unlockedAwards.contains(AWARD_TYPE.EXPERT_MULTIPLICATION.value)){
			masteryCount++;
		}
		if (this.unlockedAwards.contains(AWARD_TYPE.EXPERT_DIVISION.value)) {
			masteryCount++;
		}
		
		if (masteryCount >= 2){
			unlockAward(context, AWARD_TYPE.COMPLETED_TWO_TYPES.value);
		}
		if (masteryCount >= 4) {
			unlockAward(context, AWARD_TYPE.COMPLETED_FOUR_TYPES.value);
		}		
	}
	
	// used to export data
	public JSONObject getJSONObject()
	{
		// The object is created before the first put. If a put throws, the partly filled object is
		// still returned, not null.
		JSONObject achievmentsObj = null;
		try { 
			achievmentsObj = new JSONObject();
			achievmentsObj.put(ADDITION_COUNT, correctAdditionCount);
			achievmentsObj.put(SUBTRACTION_COUNT, correctSubtractionCount);
			achievmentsObj.put(MULTIPLICATION_COUNT, correctMultiplicationCount);
			achievmentsObj.put(DIVISION_COUNT, correctDivitionCount);
			achievmentsObj.put(TOTAL_COUNT, correctAnwerCount);
			achievmentsObj.put(DAILY_COUNT, dailyCount);
			achievmentsObj.put(DAILY_TYPE, dailyType);
			achievmentsObj.put(LAST_DATE, lastDate);
			achievmentsObj.put(ADDITION_PROF_COUNT, proficientAdditionCount);
			achievmentsObj.put(SUBTRACTION_PROF_COUNT, proficientSubtractionCount);
			achievmentsObj.put(MULTIPLICATION_PROF_COUNT, proficientMultiplicationCount);
			achievmentsObj.put(DIVISION_PROF_COUNT, proficientDivisionCount);
			achievmentsObj.put(ADDITION_NOVICE_COUNT, additionNoviceCount);
			achievmentsObj.put(SUBTRACTION_NOVICE_COUNT, subtractionNoviceCount);
			achievmentsObj.put(MULT_NOVICE_COUNT, multiplicationNoviceCount);
			achievmentsObj.put(DIVISION_NOVICE_COUNT, divisionNoviceCount);
			achievmentsObj.put(ADDITION_INTERMEDIATE_COUNT, additionIntermediateCount);
			achievmentsObj.put(SUBTRACTION_INTERMEDIATE_COUNT, subtractionIntermediateCount);
			achievmentsObj.put(MULT_INTERMEDIATE_COUNT, multiplicationIntermediateCount);
			achievmentsObj.put(DIVISION_INTERMEDIATE_COUNT, divisionIntermediateCount);
			achievmentsObj.put(ADDITION_EXPERT_COUNT, additionExpertCount);
			achievmentsObj.put(SUBTRACTION_EXPERT_COUNT, subtractionExpertCount);
			achievmentsObj.put(MULT_EXPERT_COUNT, multiplicationExpertCount);
			achievmentsObj.put(DIVISION_EXPERT_COUNT, divisionExpertCount);								
			achievmentsObj.put(TIME_PRACTICED, timePracticed);
			
			JSONArray jsonUnlockedList = new JSONArray();
			for (Integer i : this.unlockedAwards){
				jsonUnlockedList.put(i.intValue());
			}
			// Lists are copied element by element into new arrays, so changes to the lists later
			// do not affect this object.
			achievmentsObj.put("unlockedAwards", jsonUnlockedList);

			JSONArray jsonRecentList = new JSONArray();
			for (Integer i : this.recentAwards){
				jsonRecentList.put(i.intValue());
			}
			achievmentsObj.put("recentAwards", jsonRecentList);
			
			JSONArray jsonAddditonAnimList = new JSONArray();
			for (Integer i : this.additionAnimations){
				jsonAddditonAnimList.put(i.intValue());
			}
			achievmentsObj.put(ADDITION_ANIM, jsonAddditonAnimList);

			JSONArray jsonSubtractionAnimList = new JSONArray();
			for (Integer i : this.subtractionAnimations){
				jsonSubtractionAnimList.put(i.intValue());
			}
			achievmentsObj.put(SUBRACTION_ANIM, jsonSubtractionAnimList);

			JSONArray jsonMultAnimList = new JSONArray();
			for (Integer i : this.multiplicationAnimations){
				jsonMultAnimList.put(i.intValue());
			}
			achievmentsObj.put(MULT_ANIM, jsonMultAnimList);

			JSONArray jsonDivAnimList = new JSONArray();
			for (Integer i : this.divisionAnimations){
				jsonDivAnimList.put(i.intValue());
			}
			achievmentsObj.put(DIVISION_ANIM, jsonDivAnimList);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return achievmentsObj;
	}
	
	// Load data from json object
	private void loadJSONData(JSONObject saveObj)
	{
			try {	
				// Each getInt throws JSONException when its key is missing. That jumps to the
				// catch, so every field after the first missing key keeps its default value and no
				// list is loaded.
				this.correctAdditionCount = saveObj.getInt(ADDITION_COUNT);
				this.correctSubtractionCount = saveObj.getInt(SUBTRACTION_COUNT);
				this.correctMultiplicationCount = saveObj.getInt(MULTIPLICATION_COUNT);
				this.correctDivitionCount = saveObj.getInt(DIVISION_COUNT);
				this.correctAnwerCount = saveObj.getInt(TOTAL_COUNT);
				// optInt returns 0 when the key is absent, so a file without a daily count loads
				// with a daily count of 0 instead of stopping.
				this.dailyCount = saveObj.optInt(DAILY_COUNT);
				this.dailyType = saveObj.getInt(DAILY_TYPE);
				this.proficientAdditionCount = saveObj.getInt(ADDITION_PROF_COUNT);
				this.proficientSubtractionCount = saveObj.getInt(SUBTRACTION_PROF_COUNT);
				this.proficientMultiplicationCount = saveObj.getInt(MULTIPLICATION_PROF_COUNT);
				this.proficientDivisionCount = saveObj.getInt(DIVISION_PROF_COUNT);
				this.additionNoviceCount = saveObj.getInt(ADDITION_NOVICE_COUNT);
				this.subtractionNoviceCount = saveObj.getInt(SUBTRACTION_NOVICE_COUNT);
				this.multiplicationNoviceCount = saveObj.getInt(MULT_NOVICE_COUNT);
				this.divisionNoviceCount = saveObj.getInt(DIVISION_NOVICE_COUNT);
				this.additionIntermediateCount = saveObj.getInt(ADDITION_INTERMEDIATE_COUNT);
				this.subtractionIntermediateCount = saveObj.getInt(SUBTRACTION_INTERMEDIATE_COUNT);
				this.multiplicationIntermediateCount = saveObj.getInt(MULT_INTERMEDIATE_COUNT);
				this.divisionIntermediateCount = saveObj.getInt(DIVISION_INTERMEDIATE_COUNT);
				this.additionExpertCount = saveObj.getInt(ADDITION_EXPERT_COUNT);
				this.subtractionExpertCount = saveObj.getInt(SUBTRACTION_EXPERT_COUNT);
				this.multiplicationExpertCount = saveObj.getInt(MULT_EXPERT_COUNT);
				this.divisionExpertCount = saveObj.getInt(DIVISION_EXPERT_COUNT);				
				// This stored date is compared with today's formatted date on the next answer, so
				// a restart on the same day continues that day's count.
				this.lastDate = saveObj.getString(LAST_DATE);
				this.timePracticed = saveObj.getInt(TIME_PRACTICED);
				
				// Elements are appended to the lists, so this is only correct when the lists start
				// empty, as they do in the constructor.
				JSONArray unlockedListObj = saveObj.getJSONArray("unlockedAwards");							
				if (unlockedListObj != null) {
					for (int i = 0; i < unlockedListObj.length(); i++){
						this.unlockedAwards.add(unlockedListObj.getInt(i));
					}
				}
				
				JSONArray recentListObj = saveObj.getJSONArray("recentAwards");
				if (recentListObj != null) {
					for (int i = 0; i < recentListObj.length(); i++){
						this.recentAwards.add(recentListObj.getInt(i));
					}
				}				
				

				JSONArray addListObj = saveObj.getJSONArray(ADDITION_ANIM);
				if (addListObj != null) {
					for (int i = 0; i < addListObj.length(); i++){
						this.additionAnimations.add(addListObj.getInt(i));
					}
				}
				JSONArray subListObj = saveObj.getJSONArray(SUBRACTION_ANIM);
				if (subListObj != null) {
					for (int i = 0; i < subListObj.length(); i++){
						this.subtractionAnimations.add(subListObj.getInt(i));
					}
				}
				JSONArray multListObj = saveObj.getJSONArray(MULT_ANIM);
				if (multListObj != null) {
					for (int i = 0; i < multListObj.length(); i++){
						this.multiplicationAnimations.add(multListObj.getInt(i));
					}
				}
				JSONArray divListObj = saveObj.getJSONArray(DIVISION_ANIM);
				if (divListObj != null) {
					for (int i = 0; i < divListObj.length(); i++){
						this.divisionAnimations.add(divListObj.getInt(i));
					}
				}
				
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}		
	}
	
	// load data from json file
	private void loadJSONFile(File saveFile)
	{		
		JSONObject data;
		String inputStr = null;		
		
		try {
			long size = saveFile.length();
			FileInputStream fileIn = new FileInputStream(saveFile);
			InputStreamReader reader = new InputStreamReader(fileIn);
			// The buffer is sized to the file length plus 10, so the whole file usually fits in
			// one buffer fill.
			BufferedReader bufferedReader = new BufferedReader(reader, (int)(size + 10));

			StringBuilder total = new StringBuilder();
			String line;
			// readLine drops line breaks. That does no harm here, because saveProgress writes a
			// single toString result and JSON needs no newlines.
			while ((line = bufferedReader.readLine()) != null) {
			    total.append(line);
			}
			inputStr = total.toString();
			reader.close();	
			fileIn.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (inputStr != null){
			try {			
				JSONObject appData = new JSONObject(inputStr);
				// The wrapper key must match the one saveProgress writes, or this throws and
				// nothing is loaded.
				data = appData.getJSONObject("acheivments");
				loadJSONData(data);	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Overwrites the whole file on each call, making the user directory first if it is missing.
	 */
	public void saveProgress(Context context)
	{
		FileOutputStream fOut = null;
		OutputStreamWriter writter = null;
		// The achievement object is nested under a wrapper key, matching the shape loadJSONFile
		// expects.
		JSONObject appData = new JSONObject();
		JSONObject achievementsJson = getJSONObject();
		
		try {
			appData.put("acheivments", achievementsJson);
			File datFile = new File(fileName);
			// The result of mkdirs is ignored. If the directory cannot be made, the
			// FileOutputStream below throws FileNotFoundException, which is printed.
			datFile.getParentFile().mkdirs();
			// FileOutputStream without append truncates, so the file holds only the latest state.
			fOut = new FileOutputStream(datFile);
			writter = new OutputStreamWriter(fOut);
			
			writter.write(appData.toString());			
			writter.flush();		

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}finally {
			try {
				// Both streams are closed only when both were opened. Closing the writer also
				// flushes it and closes the stream under it.
				if (writter != null && fOut != null){
					writter.close();
					fOut.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
}
