/*
 * Scores an answered card by how fast it was answered, using a per-operator table keyed by the
 * digit counts of the card's two operands. getScore and isProficient follow the same path: skip
 * unanswered or wrong cards, split the card text on spaces, build a size key from the first and
 * third tokens, look it up in the table for the card's operator, then hand the viewing time to the
 * matching ScoringTime. A card whose sizes have no entry in that table scores 0 and is never
 * proficient.
 */
package com.vallera.blackboard.math.arithmetic.operators;

import com.vallera.blackboard.math.arithmetic.deck.pack.Card;

import java.util.HashMap;

public class ScoringCalculator {

	/* Tables contain the following:
	 * >>> key  key is based on the cards' parameters
	 * >>> value >>>> the base score
	 * >>> value >>>> the maximum time for Proficient
	 * >>> value >>>> the maximum time for Rudimentary
	 * >>> value >>>> the proficient multiplier
	 * >>> value >>>> the rudimentary multiplier
	 */
	
	static final HashMap< String, ScoringTime> additionTable = new HashMap< String, ScoringTime>() {
		// The initializer-block idiom makes each table an anonymous HashMap subclass, which is
		// serializable, hence the explicit id.
		private static final long serialVersionUID = -4600908622397057505L;
	{
		// Keys put the larger size first, such as "3x2" with no "2x3"; the lookups try both orders
		// so a smaller first operand still finds its row.
		put( "1x1", new ScoringTime(4,4,12,2.0,1.0));
		put( "2x1", new ScoringTime(6,6,14,2.0,1.0));
		put( "3x1", new ScoringTime(6,6,14,2.0,1.0));
		put( "4x1", new ScoringTime(6,6,14,2.0,1.0));
		put( "2x2", new ScoringTime(10,8,20,2.0,1.2));
		put( "3x2", new ScoringTime(14,10,24,2.0,1.4));
		put( "4x2", new ScoringTime(14,10,24,2.0,1.4));
		put( "3x3", new ScoringTime(16,14,30,2.0,1.6));
		put( "4x3", new ScoringTime(18,16,34,2.0,1.6));
		put( "4x4", new ScoringTime(24,18,40,2.0,1.6));
	}};
	static final HashMap< String, ScoringTime> subtractionTable = new HashMap< String, ScoringTime>() {
		private static final long serialVersionUID = 6859929530828056317L;
	{
		put( "1x1", new ScoringTime(4,4,12,2.0,1.0));
		put( "2x1", new ScoringTime(6,6,14,2.0,1.0));
		put( "3x1", new ScoringTime(6,6,14,2.0,1.0));
		put( "4x1", new ScoringTime(6,6,14,2.0,1.0));
		put( "2x2", new ScoringTime(10,8,20,2.0,1.2));
		put( "3x2", new ScoringTime(14,10,24,2.0,1.4));
		put( "4x2", new ScoringTime(14,10,24,2.0,1.4));
		put( "3x3", new ScoringTime(16,14,30,2.0,1.6));
		put( "4x3", new ScoringTime(18,16,34,2.0,1.6));
		put( "4x4", new ScoringTime(24,18,40,2.0,1.6));
	}};
	
	/**
	 * Multiplication and division stop at a two-digit right-hand size, so sizes such as 3x3 find
	 * no row and score 0.
	 */
	static final HashMap< String, ScoringTime> multiplicationTable = new HashMap< String, ScoringTime>() {
		private static final long serialVersionUID = 5245875300330154473L;
	{
		put( "1x1", new ScoringTime(4,4,12,2.0,1.0));
		put( "2x1", new ScoringTime(6,8,24,2.0,1.0));
		put( "3x1", new ScoringTime(8,12,26,2.0,1.0));
		put( "4x1", new ScoringTime(10,16,34,2.0,1.0));
		put( "2x2", new ScoringTime(14,20,46,2.0,1.2));
		put( "3x2", new ScoringTime(16,28,60,2.0,1.4));
		put( "4x2", new ScoringTime(18,36,72,2.0,1.4));
	}};
	
	static final HashMap< String, ScoringTime> divisionTable = new HashMap< String, ScoringTime>() {
		private static final long serialVersionUID = 4785667874925124789L;
	{
		put( "1x1", new ScoringTime(4,4,12,2.0,1.0));
		put( "2x1", new ScoringTime(6,8,24,2.0,1.0));
		put( "3x1", new ScoringTime(8,12,26,2.0,1.0));
		put( "4x1", new ScoringTime(10,16,34,2.0,1.0));
		put( "2x2", new ScoringTime(14,20,46,2.0,1.2));
		put( "3x2", new ScoringTime(16,28,60,2.0,1.4));
		put( "4x2", new ScoringTime(18,36,72,2.0,1.4));
	}};
	
	public static int getScore( final Card card ) {
		
		int score = 0;
		
		// NONE and WRONG both score 0; any other answer state is scored by time.
		if( card.currentAnswer() != Card.Answer.NONE && card.currentAnswer() != Card.Answer.WRONG ) {
		
			ScoringTime calculator = null;
			
			// Expects at least three space-separated tokens with the operands first and third; the
			// second token is skipped.
			String []parms = card.readCard().split(" ");
			
			if( parms != null ) {
			
				// Example: "12 + 3" gives topHeavy "2x1" and bottomHeavy "1x2"; for "3 + 45"
				// topHeavy "1x2" has no addition row, so bottomHeavy "2x1" is used.
				String topHeavy = Integer.toString(sizeOfParameter(parms[0]), 10) + "x"+Integer.toString(sizeOfParameter(parms[2]), 10);
				String bottomHeavy = Integer.toString(sizeOfParameter(parms[2]), 10)+"x"+Integer.toString(sizeOfParameter(parms[0]), 10);
				
				// An operator outside these four leaves calculator null and the score at 0.
				switch( card.getOperator().getCurrentOperator() ) {
					case Operator.ADDITION:
						calculator = additionTable.get(topHeavy);
						if( calculator == null ) {
							calculator = additionTable.get(bottomHeavy);
						}
						break;
						
					case Operator.SUBTRACTION:
						calculator = subtractionTable.get(topHeavy);
						if( calculator == null ) {
							calculator = subtractionTable.get(bottomHeavy);
						}
						break;
						
					case Operator.MULTIPLICATION:
						calculator = multiplicationTable.get(topHeavy);
						if( calculator == null ) {
							calculator = multiplicationTable.get(bottomHeavy);
						}
						break;
						
					case Operator.DIVISION:
						calculator = divisionTable.get(topHeavy);
						if( calculator == null ) {
							calculator = divisionTable.get(bottomHeavy);
						}
						break;
				}
				
				if( calculator != null ) {
					// The viewing time is cast to int first. With the addition row for "2x1" (6
					// base points, limits 6 and 14), 5 seconds gives 12, 10 gives 6 and 20 gives
					// 3.
					score = calculator.getScore((int)card.getTimeViewed());
				}
			}
		}
		
		return score;
	}

	/**
	 * Counts characters, less one when the token holds a dot, so "3.5" counts 2 and "125" counts
	 * 3; a minus sign still counts, so "-12" counts 3.
	 */
	private static int sizeOfParameter( final String parameter ) {

		int size;
		
		if( parameter.contains(".") ) {
			size = parameter.length() - 1;
		} else {
			size = parameter.length();
		}
		
		return size;
	}

	/**
	 * Same lookup as getScore; true only when the time is within the row's proficient limit.
	 */
	public static boolean isProficient( final Card card ) {
		
		boolean bProficient = false;
		
		if( card.currentAnswer() != Card.Answer.NONE && card.currentAnswer() != Card.Answer.WRONG ) {
		
			ScoringTime calculator = null;
			
			String []parms = card.readCard().split(" ");
			
			if( parms != null ) {
			
				String topHeavy = Integer.toString(sizeOfParameter(parms[0]), 10) + "x"+Integer.toString(sizeOfParameter(parms[2]), 10);
				String bottomHeavy = Integer.toString(sizeOfParameter(parms[2]), 10)+"x"+Integer.toString(sizeOfParameter(parms[0]), 10);
				
				switch( card.getOperator().getCurrentOperator() ) {
					case Operator.ADDITION:
						calculator = additionTable.get(topHeavy);
						if( calculator == null ) {
							calculator = additionTable.get(bottomHeavy);
						}
						break;
						
					case Operator.SUBTRACTION:
						calculator = subtractionTable.get(topHeavy);
						if( calculator == null ) {
							calculator = subtractionTable.get(bottomHeavy);
						}
						break;
						
					case Operator.MULTIPLICATION:
						calculator = multiplicationTable.get(topHeavy);
						if( calculator == null ) {
							calculator = multiplicationTable.get(bottomHeavy);
						}
						break;
						
					case Operator.DIVISION:
						calculator = divisionTable.get(topHeavy);
						if( calculator == null ) {
							calculator = divisionTable.get(bottomHeavy);
						}
						break;
				}
				
				if( calculator != null ) {
					bProficient = calculator.isProficient((int)card.getTimeViewed());
				}
			}
		}
		
		return bProficient;
		
	}
}
