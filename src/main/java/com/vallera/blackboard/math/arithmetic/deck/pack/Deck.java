/*
 * Runs one practice session of generated problems for a single operator. The Activity constructor
 * reads per-user settings from SharedPreferences. setOperatorGenerator must come before initDeck,
 * which sizes the session from that operator's count and adds the first Card. Navigation methods
 * move currentCard through cardList and refresh the tally text, and getNextCard creates further
 * cards on demand up to index deck_size-1, except in decks read from JSON. Totals, score and
 * getJSONObject each walk the whole list.
 */
package com.vallera.blackboard.math.arithmetic.deck.pack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.vallera.blackboard.math.arithmetic.operators.Operator;
import com.vallera.blackboard.math.arithmetic.operators.ScoringCalculator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Deck {
		final String TIME_OF_SESSION = "tOs";
		final String SESSION_SIZE = "sSize";
		final String OPERATOR = "op";
		/**
		 * These limits are digit counts, not values: setupSpecialCaseNumbers turns 2 into a
		 * largest operand of 99.
		 */
		private int left_operand_length_limit = 2;
		private int right_operand_length_limit = 2;
		/**
		 * Stays 5 until initDeck replaces it. It serves as the session length in the tally and as
		 * the stop index in getNextCard.
		 */
		private int deck_size = 0;
		/**
		 * Each Card copies this operator's code, so changing it affects only cards built
		 * afterwards.
		 */
		private Operator opt = new Operator();
		private Card currentCard = null;
		private SessionTime timeOfSession = null;
		private ArrayList<Card> cardList = new ArrayList<Card>();
		/**
		 * Only the JSON constructor sets this, and it stops getNextCard from appending cards past
		 * the stored list.
		 */
		private boolean initFromJSON = false;
		private int tally = 0;
		private String tallyString = null;
		private boolean bAllowNegative = false;
		private boolean bAllowRemainders = false;
		private int numProblemsAddition = 0;
		private int numProblemsSubtraction = 0;
		private int numProblemsMultiplication = 0;
		private int numProblemsDivision = 0;
		public Deck(Activity mainApp, String currentUser) {
			this.timeOfSession = new SessionTime();
			this.timeOfSession.init(Calendar.getInstance(Locale.getDefault()).getTime());
			// Accessing shared preferences:
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mainApp);
			// Each key is the user name followed by a setting suffix, which keeps settings per
			// user. Missing keys fall back to false and 1.
			this.bAllowNegative = sharedPrefs.getBoolean(currentUser+"allowNegativeNumbers", false);
			this.bAllowRemainders = sharedPrefs.getBoolean(currentUser+"allowQuotientRemaindersAnswers", false);
			this.numProblemsAddition = sharedPrefs.getInt(currentUser+"additonNumOfProblems", 1);
			this.numProblemsSubtraction = sharedPrefs.getInt(currentUser+"subtractionNumOfProblems", 1);
			this.numProblemsMultiplication = sharedPrefs.getInt(currentUser+"multiplicationNumOfProblems", 1);
			this.numProblemsDivision = sharedPrefs.getInt(currentUser+"divitionNumOfProblems", 1);
			this.deck_size = 5;
		}
		
		/**
		 * Operand limits and preference flags are not stored, so a restored deck keeps the field
		 * defaults. A JSONException keeps the cards read up to that point.
		 */
		public Deck(JSONObject deckObj) {
			try {
				this.initFromJSON = true;
				JSONObject timeOfSessionObj = deckObj.getJSONObject(TIME_OF_SESSION);
				this.timeOfSession = new SessionTime();
				this.timeOfSession.setDate(timeOfSessionObj);
				this.deck_size = deckObj.getInt(SESSION_SIZE);
				this.opt.setCurrentOperator(deckObj.getInt(OPERATOR));
				JSONArray cardListObj = deckObj.getJSONArray("cardList");
				for(int i=0; i<cardListObj.length(); i++) {
					JSONObject obj = cardListObj.getJSONObject(i);
					if(obj != null) {
						Card problem = new Card(obj);
						cardList.add(problem);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * maxLength is the largest allowed value, and Math.round(maxLength * rand) yields 0
		 * through maxLength.
		 */
		private int getRandomNumber(int maxLength) {
			double rand = Math.random(); // random value in [0,1)
			if ((maxLength > 9) && (rand <= 0.1)) { 
				// Example: rand 0.004 gives shift 250, three digits, power 100 and rand 0.4, so
				// small draws are lifted into a larger range.
				int shift = (int) (1 / rand); // finds number of digits
				double power = Math.pow(10, (String.valueOf(shift).length() - 1));
				rand = rand * power; // scales small values up by a power of ten
			}
			int result = (int) Math.round(maxLength * rand);
			// Each reroll happens only once, so a 1 for multiplication or division, or a 0, can
			// still come back. The zero check below also covers this reroll.
			if ((this.opt.getCurrentOperator()==Operator.MULTIPLICATION||this.opt.getCurrentOperator()==Operator.DIVISION)&&result == 1) {
				rand = Math.random();
				result = (int) Math.round(maxLength * rand);
			}
			if (result ==0) {
				rand = Math.random();
				result = (int) Math.round(maxLength * rand);
			}
			return result;
		}
		
		private void setupSpecialCaseNumbers(ArrayList<String> prob) {
			int leftNumber;
			int rightNumber;
			int change;
			// Example: a limit of 2 gives 10^2 - 1 = 99.
			int leftMaxLength = (int) Math.pow(10, this.left_operand_length_limit)-1;
			int rightMaxLength = (int) Math.pow(10, this.right_operand_length_limit)-1;

		// prevent negative answers
			int remainder;
			leftNumber = this.getRandomNumber(leftMaxLength); // random value in [0,leftMaxLength]
			rightNumber = this.getRandomNumber(rightMaxLength);		
			if (!this.bAllowNegative && this.opt.getCurrentOperator() == Operator.SUBTRACTION) {
				if (rightNumber > leftNumber) {
					change = rightNumber;
					rightNumber = leftNumber;
					leftNumber = change;
				}
			}
		// allow no remainders
			else if (!this.bAllowRemainders && this.opt.getCurrentOperator() == Operator.DIVISION) {
				// ensure that right side has the smaller number
				if (rightNumber > leftNumber) {
					change = rightNumber;
					rightNumber = leftNumber;
					leftNumber = change; 
				}
				// prevent division by zero
				// rightNumber is the smaller or equal number of two
				if (rightNumber == 0) {
					rightNumber = rightNumber + 1;
				}
				// determine current remainder
				remainder = leftNumber % rightNumber;
				// round up fix
				if (remainder != 0) {
					// Example with limit 99: 95 and 7 leave 4, so left becomes 98 = 7 * 14. 99 and
					// 10 leave 9, so left becomes 100, which is over the limit and drops to 90.
					// Subtracting right once gives left minus remainder, which stays a multiple of
					// right within range.
					leftNumber = leftNumber + (rightNumber - remainder);
				}
				// round down fix
				if (leftNumber > leftMaxLength) {
					leftNumber = leftNumber - rightNumber;
				}
			}
		// prevent division by zero
			if (this.opt.getCurrentOperator() == Operator.DIVISION && rightNumber == 0) {

				rightNumber = rightNumber + 1;
			}
			prob.add(Integer.toString(leftNumber));
			prob.add(Integer.toString(rightNumber));
		}
		
		public void initDeck() {
			int savedDeckSize = 0;
			switch(this.opt.getCurrentOperator()) {
			case Operator.ADDITION:
				savedDeckSize = this.numProblemsAddition;
				break;
			case Operator.SUBTRACTION:
				savedDeckSize = this.numProblemsSubtraction;
				break;
			case Operator.MULTIPLICATION:
				savedDeckSize = this.numProblemsMultiplication;
				break;
			case Operator.DIVISION:
				savedDeckSize = this.numProblemsDivision;
				break;
			}
			// Example: a stored count of 1 gives (1 + 1) * 5 = 10 problems. An operator outside
			// the four cases gives 5.
			savedDeckSize += 1;
			this.deck_size = savedDeckSize * 5;
			ArrayList<String>prob = new ArrayList<String>();
			this.setupSpecialCaseNumbers(prob);
			// Numbers are drawn on every call, but a card is added only to an empty list, so
			// repeated calls keep the existing first card.
			if(this.cardList.size() == 0) {
				this.cardList.add(new Card(prob, this.opt));
			}
		}
			
		/**
		 * Throws IndexOutOfBoundsException on an empty deck and does not refresh the tally.
		 */
		public Card getTopCard() {
			this.currentCard = cardList.get(0);
			return this.currentCard;
		}
		public Card getCurrentCard() {
			return this.currentCard;
		}
		public String getTallyCount() {
			if(this.tallyString == null) {
				setTallyCount();
			}
			return this.tallyString;
		}
		@SuppressLint("DefaultLocale")
		private void setTallyCount() {
			// indexOf compares by identity, because Card does not override equals. A null or
			// unknown currentCard gives "0 of N", and the second card of ten gives "2 of 10".
			this.tally = this.cardList.indexOf(this.currentCard) + 1;
			this.tallyString = String.format("%d of %d", this.tally, this.deck_size);
		}
		
		public Card getBottomCard() {
			// Needs deck_size cards already in the list, otherwise get throws.
			this.currentCard = this.cardList.get(this.deck_size -1);
			return this.currentCard;
		}
		
		public Card getNextCard(Card card) {
			int index = this.cardList.lastIndexOf(card);
			int size = this.cardList.size();
			// At the last session index the same card is kept, which ends forward movement. A
			// restored deck at the end of its list leaves currentCard unchanged.
			if(index == this.deck_size-1) {
				this.currentCard = card;
			}
			else {
				if(index < (size-1)) {
					this.currentCard = this.cardList.get(index + 1);
				}
				else {
					if(!this.initFromJSON) {
						this.currentCard = getNewCard();
					}
				}
			}
			setTallyCount();
			return this.currentCard;
		}
		
		public Card getPreviousCard(Card card) {
			int index = this.cardList.lastIndexOf(card);
			// The first card stays put. A card not in the list gives -1, and get then throws.
			if(index != 0) {
				index -= 1;
			}
			this.currentCard = this.cardList.get(index);
			setTallyCount();
			return this.currentCard;
		}
		/**
		 * Same lookup as getPreviousCard, but currentCard and the tally are left alone.
		 */
		public Card getPreviousCardNoCache(Card card) {
			int index = this.cardList.lastIndexOf(card);
			if(index != 0) {
				index -=1;
			}
			return this.cardList.get(index);
		}
		public int getCardIndex(Card card) {
			return this.cardList.lastIndexOf(card);
		}
		public Card getCardFromIndex(int index) {
			this.currentCard = this.cardList.get(index);
			setTallyCount();
			return this.currentCard;
		}
		/**
		 * Appends the new card and makes it current without refreshing the tally; getNextCard does
		 * that after calling this.
		 */
		public Card getNewCard() {
			ArrayList<String>prob = new ArrayList<String>();
			this.setupSpecialCaseNumbers(prob);
			Card newProblem = new Card(prob, this.opt);
			this.cardList.add(newProblem);
			this.currentCard = newProblem;
			return this.currentCard;
		}
		public void setLeftOperandSize(int length) {
			this.left_operand_length_limit = length;
		}
		public void setRightOperandSize(int length) {
			this.right_operand_length_limit = length;
		}
		public int getLeftOperandSize() {
			return this.left_operand_length_limit;
		}
		public int getRightOperandSize() {
			return this.right_operand_length_limit;
		}
		
		public void setOperatorGenerator(int operation) {
			this.opt.setCurrentOperator(operation);
		}
		public int getOperatorType() {
			return this.opt.getCurrentOperator();
		}
		/**
		 * The replacement shares the old parameter list, starts with fresh answer state and moves
		 * to the end of the list. currentCard is not updated.
		 */
		public Card sameCardDifferntOperator(Card oldCard) {
			ArrayList<String> oldParameters = oldCard.getProblemParameters();
			Card newProblem = new Card(oldParameters, this.opt);
			this.cardList.add(newProblem);
			this.cardList.remove(oldCard);
			return newProblem;
		}
		public SessionTime getTimeOfSession() {
			return this.timeOfSession;
		}
		public boolean isEmpty() {
			boolean bResult = false;
			if(this.cardList.size() == 0) {
				bResult = true;
			}
			return bResult;
		}
		
		public int getSessionSize(){
			return this.deck_size;
		}
		
		/**
		 * Counts cards created so far, whether answered or not.
		 */
		public int getNumberOfWorkedProblems() {
			int result = 0;
			if(this.cardList != null){
				result = this.cardList.size();
			}
			return result;
		}
		
		public int getNumberOfAnsweredProblems() {
			int result = 0;
			for(Card card : this.cardList){
				String userAnswer = card.getUserAnswer();
				if(userAnswer != null && userAnswer.length() !=0){
					result++;
				}
			}
			return result;
		}

		public int getTotalCorrect() {
			int result = 0;
			if(this.cardList != null){
				for(Card card : this.cardList){
					// CORRECT falls through to CORRECTED, so both are counted.
					switch(card.currentAnswer()) {
					case CORRECT:
					case CORRECTED:
						result++;
					default:
						break;
					}
				}
			}
			return result;
		}
		
		public int getScore() {
			int score = 0;
			for( Card card : this.cardList) {
				score += ScoringCalculator.getScore(card);
			}
			return score;
		}
		
		public long totalTimeInSeconds() {
			long result = 0;
			if(this.cardList != null && this.cardList.size() != 0) {
				for(Card card : this.cardList) {
					result += card.getTimeViewed();
				}
			}
			return result;
		}
		/**
		 * The keys mirror the JSON constructor, and null card objects are skipped.
		 */
		public JSONObject getJSONObject() {
			JSONObject deckObj = null;
			try {
				deckObj = new JSONObject();
				deckObj.put(TIME_OF_SESSION, this.timeOfSession.getJSONObject());
				deckObj.put(SESSION_SIZE, this.deck_size);
				deckObj.put(OPERATOR, this.opt.getCurrentOperator());
				JSONArray jsonCardList = new JSONArray();
				for(Card card : this.cardList) {
					JSONObject cardObj = card.getJSONObject();
					if(cardObj != null) {
						jsonCardList.put(cardObj);
					}
				}
				deckObj.put("cardList", jsonCardList);
			}catch(JSONException e) {
				e.printStackTrace();
			}
			return deckObj;
		}

}
