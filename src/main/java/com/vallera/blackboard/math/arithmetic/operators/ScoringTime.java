/*
 * Holds one scoring row's base points, two time limits and two multipliers, and turns an answer
 * time into points or a proficiency flag.
 */
package com.vallera.blackboard.math.arithmetic.operators;

public class ScoringTime {

	private int base_points;
	private int proficient_time;
	private int rudimentary_time;
	private double proficient_multiplier;
	private double rudimentary_multiplier;
	
	/**
	 * Applied past the rudimentary limit; being a float, Math.round of the product already returns
	 * an int.
	 */
	private final float timeout_multiplier = 0.5f;
	
	// Constructor
	public ScoringTime( final int points, final int prof_time, final int rud_time, final double prof_mult, final double rud_mult ) {
		
		proficient_time = prof_time;
		rudimentary_time = rud_time;
		proficient_multiplier = prof_mult;
		rudimentary_multiplier = rud_mult;
		base_points = points;
	}
	
	public int getScore( final int time_in_seconds ) {
		
		int score;
		
		// Limits are inclusive: with base 10, limits 8 and 20 and multipliers 2.0 and 1.2, 8
		// seconds gives 20, 20 seconds gives 12 and 21 seconds gives 5.
		if( time_in_seconds <= proficient_time ) {
			score = (int)Math.round(base_points * proficient_multiplier );
		} else if( time_in_seconds <= rudimentary_time ) {
			score = (int)Math.round(base_points * rudimentary_multiplier );
		} else {
			// slower than rudimentary: reduced points
			score = Math.round(base_points * timeout_multiplier);
		}
		
		return score;
	}
	
	public boolean isProficient( final int time_in_seconds ) {
		
		boolean bResult = false;
		
		if( time_in_seconds <= proficient_time )
		{
			bResult = true;
		}
		
		return bResult;
	}
}
