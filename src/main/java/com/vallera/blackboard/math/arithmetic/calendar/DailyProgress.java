/*
 * Collects one day's session files, reading each into a Deck through UserData and boiling it down
 * to a SessionDisplayData summary. The public getters then filter those summaries by a list of
 * operator codes and total them into a grade drawable, a problem count, a time or a score.
 * sessionFileList and sessionFileDataList grow together, so a summary's position is also its
 * file's position. practicedOperatorList keeps each operator type seen, once.
 */
package com.vallera.blackboard.math.arithmetic.calendar;

import com.vallera.blackboard.math.arithmetic.deck.pack.Card;
import com.vallera.blackboard.math.arithmetic.deck.pack.Deck;
import com.vallera.blackboard.math.arithmetic.deck.pack.SessionTime;
import com.vallera.blackboard.math.arithmetic.deck.pack.UserData;
import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.blackboard.math.arithmetic.operators.Operator;
import com.vallera.blackboard.math.arithmetic.operators.ScoringCalculator;
import com.vallera.blackboard.math.arithmetic.session.review.SessionDisplayData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DailyProgress {
	private ArrayList<File> sessionFileList = new ArrayList<File>();
	private ArrayList<SessionDisplayData> sessionFileDataList = new ArrayList<SessionDisplayData>();
	private ArrayList<Integer> practicedOperatorList = new ArrayList<Integer>();
	
	public void add(File file) {
		parseFileForMetrics(file);
	}
	
	/**
	 * operators must not be null here, and a code repeated in it counts its sessions twice.
	 */
	public int getDailyGrade(ArrayList<Integer> operators) {
		int cumulative_grade = 0, total_problems = 0;
		int answer;
		
		for (Integer operator : operators) {
			for (SessionDisplayData data : sessionFileDataList) {
				if (operator.intValue() == data.operatorType) {
					total_problems += data.presentedProblems;
					cumulative_grade += data.cumulative_grade;
				}
			}
		}
		
		// The grade is the average points per presented problem. Example: points 4, 3 and 1 over 3
		// problems give 2.67, which rounds to 3, an A. With no matching problems this is 0f/0f,
		// which is NaN, and Math.round(NaN) is 0, so the result is a C.
		float grade = (((float)cumulative_grade / (float)total_problems));
		switch (Math.round(grade)) {			
			case 2: answer = R.drawable.problem_answer_grade_b; break;
			case 3: answer = R.drawable.problem_answer_grade_a; break;
			case 4: answer = R.drawable.problem_answer_grade_a_plus; break;
			default: answer = R.drawable.problem_answer_grade_c; break;
		}
		
		return answer;
	}
	
	public ArrayList<File> getFilesForDay(ArrayList<Integer> operators) {
		ArrayList<File> flist = null;
		
		// Null or all four operators returns the internal list itself, not a copy, so callers
		// share it.
		if ((operators == null) || (operators.size() == 4)) {
			flist = sessionFileList;
		} else {
			flist = new ArrayList<File>();											
			for (Integer operator : operators) {
				for (SessionDisplayData data : sessionFileDataList) {
					if (data.operatorType == operator.intValue()) {
						// The data's position in the summary list is also its file's position in
						// sessionFileList.
						int index = sessionFileDataList.indexOf(data);
						flist.add(sessionFileList.get(index));
					}
				}
			}
		}
		return flist;
	}
	
	public String getTotalNumberOfProblems(ArrayList<Integer> operators) {
		int total_problems = 0, total_completed = 0;
		
		for (Integer operator : operators) {
			for (SessionDisplayData data : sessionFileDataList) {
				if (data.operatorType == operator.intValue()) {
					total_problems += data.numberOfProblems;
					total_completed += data.completedProblems;
				}
			}
		}
		
		// Gives completed over total, for example "7/10".
		return String.format("%d/%d", total_completed, total_problems);
	}
	
	public String getTotalTimeForDay(ArrayList<Integer> operators) {
		long total_time = 0;
		int seconds = 0, minutes = 0;
		
		for (Integer operator : operators) {
			for (SessionDisplayData data : sessionFileDataList) {
				if (data.operatorType == operator.intValue()) {
					total_time += data.time_in_seconds;
				}
			}
		}
		
		// Example: 125 seconds gives 2 minutes and 5 seconds, shown as "2m05s"; a total of zero
		// shows "--m--s".
		if (total_time != 0) {
			seconds = ((int)total_time%60);
			minutes = (int)(total_time/60);			
		}
		
		return (minutes==0 && seconds ==0)?"--m--s":String.format(Locale.getDefault(), "%dm%02ds", minutes, seconds);
	}
	
	public ArrayList<SessionDisplayData> getFileListData(ArrayList<Integer> operators) {
		ArrayList<SessionDisplayData> flist = null;
		
		if ((operators == null) || (operators.size() == 4)) {
			flist = sessionFileDataList;
		} else {
			flist = new ArrayList<SessionDisplayData>();											
			for (Integer operator : operators) {
				for (SessionDisplayData data : sessionFileDataList) {
					if (data.operatorType == operator.intValue()) {
						flist.add(data);
					}
				}
			}
		}
		return flist;
	}
	
	public String getDailyScore(ArrayList<Integer> operators) {
		Integer totalScore = 0;
		
		for (Integer operator : operators) {
			for (SessionDisplayData data : sessionFileDataList) {
				if (operator.intValue() == data.operatorType) {
					totalScore += data.score;
				}
			}
		}
		
		return totalScore.toString();
	}
	
	public ArrayList<Integer> getPracticedOperators() {
		return practicedOperatorList;
	}
		
	private void parseFileForMetrics(File file) {
		UserData userData = new UserData();		
		Deck deck = userData.readFullProblemList(file.toString());
		if (deck != null) {
			// The operator type is boxed to Integer, and indexOf compares by value, so each type
			// is added only once.
			if (practicedOperatorList.indexOf(deck.getOperatorType()) == -1) {
				practicedOperatorList.add(deck.getOperatorType());
			}
			// A file whose deck cannot be read joins neither list, so both keep the same positions.
			sessionFileList.add(file);
			sessionFileDataList.add(getFileData(deck, file));
		}		
	}
	
	private SessionDisplayData getFileData(Deck deck, File file) {
		SessionDisplayData results = new SessionDisplayData();
		results.fileName = file.getName();
		results.numberOfProblems = deck.getSessionSize();
		results.presentedProblems = deck.getNumberOfWorkedProblems();
		results.completedProblems = deck.getNumberOfAnsweredProblems();
		results.time_in_seconds = deck.totalTimeInSeconds();
		int seconds = ((int)results.time_in_seconds%60);
		int minutes = (int)(results.time_in_seconds/60);
		results.totalTime = (minutes==0 && seconds ==0)?"--m--s":String.format("%dm%02ds", minutes, seconds);
		results.score = deck.getScore();
		SessionTime when = deck.getTimeOfSession();
		// The US locale keeps output such as "3:07 PM" in English. DateFormat.format(Object)
		// accepts only a Date or a Number, so SessionTime has to be one of those.
		SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a", Locale.US);
		results.when = dateFormat.format(when);
		results.operatorType = deck.getOperatorType();
		
		// Any other operator type leaves results.operator unset.
		switch(deck.getOperatorType()) {
			case Operator.ADDITION: results.operator = "Addition"; break;
			case Operator.SUBTRACTION: results.operator = "Subtraction"; break;
			case Operator.MULTIPLICATION: results.operator = "Multiplication"; break;
			case Operator.DIVISION: results.operator = "Division"; break;
		}
			
		Card card = deck.getTopCard();
		int cumulative_grade = 0;
		// Walks the worked problems from the top card. No answer or a wrong one earns 1 point, a
		// correct proficient one 4, other correct ones 3, and any other answer state 2. Example:
		// proficient correct, wrong and another state give 7 points over 3 problems, which
		// getDailyGrade turns into 2.33 and so a B.
		for (int i = 0; i < deck.getNumberOfWorkedProblems(); i++) {
			switch(card.currentAnswer()) {
			case NONE:
			case WRONG: cumulative_grade += 1; break;
			case CORRECT: {
				if (ScoringCalculator.isProficient(card)) {
					cumulative_grade += 4; 
				} else {
					cumulative_grade += 3;
				}; break;
			}
			default: cumulative_grade += 2;	break;
			}
			
			card = deck.getNextCard(card);
		}
		
		results.cumulative_grade = cumulative_grade;
		return results;
	}
}
