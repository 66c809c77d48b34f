/*
 * Models one arithmetic flash card. It holds the operand strings, the operator and a display
 * statement built from them, along with the learner's answer state, practice count, viewed time
 * and up to two solution image paths. getAnswer folds the operands with BigDecimal into answer
 * text, and checkDivisionAnswer splits that text and the learner's text at "R" to grade the
 * quotient and the remainder separately. getJSONObject and the JSONObject constructor share the
 * short keys but do not store the operand list, so a card read back from JSON has null
 * problemParameters.
 */
package com.vallera.blackboard.math.arithmetic.deck.pack;

import com.vallera.blackboard.math.arithmetic.operators.Operator;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Card {
	private static final String PROBLEM_STATEMENT = "ps";
	private static final String SCREENSHOT_ONE = "path1";
	private static final String SCREENSHOT_TWO = "path2";
	private static final String PROVIDED_ANSWER = "pa";
	private static final String PRACTICE_COUNT = "pC";
	private static final String USER_ANSWER = "an";
	private static final String OPERATOR = "op";
	private static final String TIME = "time";
	public static final int MAX_ERRORS = 2;
	/**
	 * The JSON stores Answer by ordinal under "an", so reordering or inserting constants changes
	 * the meaning of saved cards.
	 */
	public enum Answer {NONE, MISSED,WRONG,CORRECTED, CORRECT}
	public enum DivisionAnswer {NONE, WRONG, QUOTIENT_CORRECT, REMAINDER_CORRECT, CORRECT}
	private ArrayList<String> problemParameters;
	private int practicedCount;
	private String content;
	private String userAnswer = "";
	private long time;
	private Answer answerType = Answer.NONE;
	private Operator operator;
	private String solutionImagePathOne = null;
	private String solutionImagePathTwo = null;
	
	public Card(ArrayList<String> parameters, Operator opt) {
		this.content = "";
		this.problemParameters = parameters;
		this.practicedCount = 0;
		this.answerType = Answer.NONE;
		this.userAnswer="";
		// Only the operator code is copied into a fresh Operator, so a later setOperatorGenerator
		// on the deck's shared Operator does not change cards already built.
		this.operator = new Operator();
		operator.setCurrentOperator(opt.getCurrentOperator());
		time = 0;
		// Example: ["12", "7"] gives "12 <operator text> 7 =". A single parameter gives just that
		// string with no " =", and null or empty input leaves content "".
		if(parameters != null && parameters.size() != 0) {
			int num_params = parameters.size();
			content = parameters.get(0); 
			for (int i = 1; i < num_params; i++) {
				String line = parameters.get(i);
				content = content + " " + operator.getCurrentOperatorStr() + " " + line;
				if(i == (num_params - 1)) {
					content = content + " =";
				}
			}
		}
	}
	public Card(JSONObject obj) {
		// A missing key is only printed. Fields read before it keep their values, later ones keep
		// their defaults, and operator stays null if the error comes first.
		try {
			this.content = obj.getString(PROBLEM_STATEMENT);
			if(obj.has(SCREENSHOT_ONE)) {
				this.solutionImagePathOne = obj.getString(SCREENSHOT_ONE);
			}
			if(obj.has(SCREENSHOT_TWO)) {
				this.solutionImagePathTwo = obj.getString(SCREENSHOT_TWO);
			}
			this.userAnswer = obj.getString(PROVIDED_ANSWER);
			this.time = obj.getLong(TIME);
			this.practicedCount = obj.getInt(PRACTICE_COUNT);
			int ordinal = obj.getInt(USER_ANSWER);
			// An ordinal outside Answer's range throws ArrayIndexOutOfBoundsException, which the
			// catch below does not handle.
			this.answerType = Answer.values()[ordinal];
			int opt = obj.getInt(OPERATOR);
			this.operator = new Operator();
			this.operator.setCurrentOperator(opt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public JSONObject getJSONObject() {
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put(PRACTICE_COUNT, this.practicedCount);
			// org.json drops a key whose value is null, so unset paths are left out and the reader
			// checks has() before reading them.
			obj.put(SCREENSHOT_ONE, this.solutionImagePathOne);
			obj.put(SCREENSHOT_TWO, this.solutionImagePathTwo);
			obj.put(PROVIDED_ANSWER, this.userAnswer);
			obj.put(OPERATOR, this.operator.getCurrentOperator());
			obj.put(USER_ANSWER, this.answerType.ordinal());
			obj.put(TIME, this.time);
			obj.put(PROBLEM_STATEMENT, this.content);
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	public void setOperator(Operator op) {
		this.operator = op;
	}
	public Operator getOperator() {
		return this.operator;
	}
	
	public String readCard() {
		
		return this.content;
	}
	public String getUserAnswer() {
		return this.userAnswer;
	}
	public ArrayList<String> getProblemParameters() {
		return this.problemParameters;
	}
	/**
	 * NONE becomes MISSED, and MISSED, WRONG or CORRECTED become WRONG. CORRECT is final and keeps
	 * its recorded answer. practicedCount rises on every call.
	 */
	public void wrongAnswer(String answer) {
		this.practicedCount++;
		if(this.answerType == Answer.NONE ) {
			this.answerType = Answer.MISSED;
			this.userAnswer = answer;
		}
		else if(this.answerType != Answer.CORRECT) {
			this.answerType = Answer.WRONG;
			this.userAnswer=answer;
		}
	}
	/**
	 * MISSED becomes CORRECTED, and NONE, CORRECTED or CORRECT become CORRECT. WRONG stays WRONG
	 * and this answer is not recorded.
	 */
	public void correctAnswer(String answer) {
		this.practicedCount++;
		if(this.answerType == Answer.MISSED) {
			this.answerType = Answer.CORRECTED;
			this.userAnswer = answer;
		}
		else if(this.answerType != Answer.WRONG) {
			this.answerType = Answer.CORRECT;
			this.userAnswer=answer;
		}
	}
	public Answer currentAnswer() {
		return this.answerType;
	}
	public long getTimeViewed() {
		return this.time;
	}
	public void tickSecond() {
		this.time++;
	}
	/**
	 * Strict > keeps the first of equally long strings. An empty list throws on get(0).
	 */
	public String getLongestLine() {
		int length = 0;
		String lString = this.problemParameters.get(0);
		for (String s : this.problemParameters) {
			int sLength = s.length();
			if(sLength > length) {
				length = sLength;
				lString = s;
			}
		}
		return lString;
	}
	public String getAnswer() {
		// base_num stays the first operand, so each later operand is combined with it and the last
		// one decides ans; Deck's generated cards have two operands. Any operator code other than
		// the first three is handled as division.
		BigDecimal ans = null;
		BigDecimal base_num = null;
		BigDecimal value = null;
		BigDecimal[] divWithRemainder = null; 
		if(this.problemParameters.size() != 0) {
			for(int i = 0; i < this.problemParameters.size(); i++) {
				String param = this.problemParameters.get(i);
				value = new BigDecimal(param);
				if(i == 0) {
					base_num = value;
				}
				else {
					if (this.operator.getCurrentOperator() == Operator.ADDITION) {
						ans = base_num.add(value);
					}
					else if (this.operator.getCurrentOperator() == Operator.SUBTRACTION) {
						ans = base_num.subtract(value);
					}
					else if (this.operator.getCurrentOperator() == Operator.MULTIPLICATION) {
						ans = base_num.multiply(value);
					}					
					else {
						// A divisor written as "0" returns this word instead of letting
						// divideAndRemainder throw ArithmeticException.
						if(value.toString().equalsIgnoreCase("0")) {
							return "Infinite";
						}
						else {
							divWithRemainder = base_num.divideAndRemainder(value);
						}
					}
				}
			}
		}
		String retVal;
		// Example: 17 and 5 give [3, 2] and "3 R2"; 15 and 5 give [3, 0] and just "3", because a
		// zero remainder is left out.
		if(divWithRemainder != null) {
			retVal = divWithRemainder[0].toPlainString();
			if(divWithRemainder[1] != null) {
				if(divWithRemainder[1].intValue() != 0) {
					retVal = retVal + " R" +divWithRemainder[1].toPlainString();
				}
			}
		}
		else {
			retVal = ans.toPlainString();
		}
		return retVal;
	}
	public String getLastLine() {
		return this.problemParameters.get(this.problemParameters.size()-1);
	}
	public String getFirstLine() {
		return this.problemParameters.get(0);
	}
	/**
	 * Fills the first empty slot. Once both paths are set it returns false and changes nothing.
	 */
	public boolean setSolutionImagePath(String path) {
		boolean bResult = false;
		if(this.solutionImagePathOne == null) {
			this.solutionImagePathOne = path;
			bResult = true;
		}
		else if(this.solutionImagePathTwo == null) {
			this.solutionImagePathTwo = path;
			bResult = true;
		}
		return bResult;
	}
	public ArrayList<String> getSolutionImagePaths() {
		ArrayList<String>result = new ArrayList<String>();
		if(this.solutionImagePathOne != null) {
			result.add(this.solutionImagePathOne);
		}
		if(this.solutionImagePathTwo != null) {
			result.add(this.solutionImagePathTwo);
		}
		return result;
	}
	/**
	 * A matching quotient is worth 2 and a matching remainder 1. Against "3 R2", user "3 R2"
	 * scores 3 (CORRECT). User "3" scores 2 (QUOTIENT_CORRECT), because only one side has an R.
	 * User "4 R2" scores 1 (REMAINDER_CORRECT).
	 */
	public DivisionAnswer checkDivisionAnswer(String user_answer) {
		int correct_answer = 0;
		DivisionAnswer answer = DivisionAnswer.NONE;
		// only division problems are checked (operator 3)
		if(this.getOperator().getCurrentOperator() != Operator.DIVISION) {
			return answer;
		}
		answer = DivisionAnswer.WRONG;
		if(user_answer == null) {
			return answer;
		}
		String ans = this.getAnswer();
		int userR = user_answer.indexOf("R");
		int ansR = ans.indexOf("R");
		if(userR == -1 && ansR == -1) {
			correct_answer += 1;
		}
		else {
			if(ansR > 0 && userR > 0) {
				// Both remainders keep their leading "R", so "R2" is compared with "R2" and no
				// spaces are trimmed.
				String user_remainder = user_answer.substring(userR);
				String answer_remainder = ans.substring(ansR);
				if (answer_remainder.equals( user_remainder)) {
					correct_answer += 1;
				}
			}
		}
		String user_quotient;
		if (userR == -1) {
			user_quotient = user_answer;
		}
		else {
			// Drops the character before R, so the format "3 R2" with a space is assumed. An R in
			// first place leaves an empty quotient.
			user_quotient = user_answer.substring(0, Math.max(userR-1, 0));
		}
		String answer_quotient;
		if(ansR == -1) {
			answer_quotient = ans;
		}
		else {
			// getAnswer always writes " R", so ansR-1 cuts off exactly that space.
			answer_quotient = ans.substring(0,ansR-1);
		}
		if(answer_quotient.equals(user_quotient)) {
			correct_answer += 2;
		}
		switch(correct_answer) {
			case 0:
				answer =  DivisionAnswer.WRONG;
				break;
			case 1:
				answer =  DivisionAnswer.REMAINDER_CORRECT;
				break;
			case 2:
				answer = DivisionAnswer.QUOTIENT_CORRECT;
				break;
			case 3:
				answer = DivisionAnswer.CORRECT;
				break;
			default:
				break;
		}
		return answer;
	}
}
