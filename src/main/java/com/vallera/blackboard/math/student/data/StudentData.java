package com.vallera.blackboard.math.student.data;

import android.content.Context;
import android.preference.PreferenceManager;

import com.vallera.blackboard.math.titlescreen.RegisteredUser;

import org.json.JSONArray;

/**
 * The registered users of another installed app, read from its default preferences key "Accounts"
 * (the list the title screen saves).
 */
public class StudentData {

	private JSONArray mAccounts = new JSONArray();

	public StudentData(Context context, String packageName, String studentName) {
		try {
			Context appContext = context.createPackageContext(packageName, 0);
			mAccounts = new JSONArray(PreferenceManager.getDefaultSharedPreferences(appContext).getString("Accounts", "[]"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The user whose full name (userName) is studentName, or null when that app does not hold it.
	 */
	public RegisteredUser getUserData(String studentName) {
		for (int i = 0; i < mAccounts.length(); i++) {
			RegisteredUser ru = new RegisteredUser(mAccounts.optJSONObject(i));
			if (ru.userName != null && ru.userName.equals(studentName))
				return ru;
		}
		return null;
	}
}
