package com.vallera.blackboard.math.arithmetic.deck.pack;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;

/** The session time as the session file stores it (the review and calendar screens read it back). */
public class SessionTimeTest {

	@Test
	public void morningAndAfternoonReadBackTheSame() throws Exception {
		for (int hour : new int[] {3, 15}) {
			Calendar cal = Calendar.getInstance();
			cal.set(2015, Calendar.MARCH, 14, hour, 30, 9);
			SessionTime saved = new SessionTime();
			saved.init(cal.getTime());
			JSONObject stored = new JSONObject(saved.getJSONObject().toString());
			assertEquals(hour, stored.getInt("h"));

			SessionTime read = new SessionTime();
			read.setDate(stored);
			assertEquals(cal.getTimeInMillis() / 1000, read.getTime() / 1000);
		}
	}
}
