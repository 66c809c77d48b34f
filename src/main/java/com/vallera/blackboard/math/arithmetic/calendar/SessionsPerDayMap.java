/*
 * Groups session files by a string key, keeping one DailyProgress for each key and creating it on
 * the first file seen.
 */
package com.vallera.blackboard.math.arithmetic.calendar;

import java.io.File;
import java.util.HashMap;

public class SessionsPerDayMap extends HashMap<String, DailyProgress> {
	private static final long serialVersionUID = -6621476269416256137L;
	
	public void put(String key, File value) {
		DailyProgress dp = null;
		if (this.containsKey(key)) {
			dp = this.get(key);
			dp.add(value);
		} else {
			dp = new DailyProgress();
			dp.add(value);
		}
		// dp is a DailyProgress, so this calls HashMap.put and not this File overload. Putting an
		// existing entry back changes nothing.
		this.put(key, dp); 
	}
}
