/*
 * A Date that saves and restores its moment in JSON as separate Calendar fields in the default
 * time zone, to whole seconds. init copies another Date's time.
 */
package com.vallera.blackboard.math.arithmetic.deck.pack;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionTime extends Date {
	private static final long serialVersionUID = 1L;
	private static final String YEAR = "y";
	private static final String MONTH = "M";
	private static final String DAY = "d";
	private static final String HOUR = "h";
	private static final String MINUTES = "m";
	private static final String SECONDS = "s";

	public JSONObject getJSONObject() {
		Calendar cal = Calendar.getInstance();
		JSONObject obj = null;
		cal.setTime(this);
		try {
			obj = new JSONObject();
			obj.put(YEAR, cal.get(Calendar.YEAR));
			// MONTH is Calendar's zero-based month, and setDate writes it back unchanged, so
			// January is 0 at both ends.
			obj.put(MONTH, cal.get(Calendar.MONTH));
			obj.put(DAY, cal.get(Calendar.DAY_OF_MONTH));
			// The hour of day (0-23), so setDate needs no AM/PM.
			obj.put(HOUR, cal.get(Calendar.HOUR_OF_DAY));
			obj.put(MINUTES, cal.get(Calendar.MINUTE));
			obj.put(SECONDS, cal.get(Calendar.SECOND));
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	
	/**
	 * Starts from the current time, so the milliseconds, and any fields left unread by a
	 * JSONException, keep the values of the present moment.
	 */
	public void setDate(JSONObject obj) {
		Calendar cal = Calendar.getInstance();
		try {
			cal.set(Calendar.YEAR, obj.getInt(YEAR));
			cal.set(Calendar.MONTH, obj.getInt(MONTH));
			cal.set(Calendar.DAY_OF_MONTH, obj.getInt(DAY));
			cal.set(Calendar.HOUR_OF_DAY, obj.getInt(HOUR));
			cal.set(Calendar.MINUTE, obj.getInt(MINUTES));
			cal.set(Calendar.SECOND, obj.getInt(SECONDS));
		}catch(JSONException e) {
			e.printStackTrace();
		}
		this.setTime(cal.getTimeInMillis());
	}
	public void init(Date newDate) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(newDate);
		this.setTime(cal.getTimeInMillis());
	}
}
