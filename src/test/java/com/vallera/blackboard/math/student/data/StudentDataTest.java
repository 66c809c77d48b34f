/*
 * Checks StudentData's lookup of a student by full name in the "Accounts" JSON kept in another
 * installed package's default preferences. The test installs a fake package, points its data
 * directory at a folder of this app, writes one account into that package's preferences, and then
 * queries by full name against this package, this app and a package that is not installed.
 */
package com.vallera.blackboard.math.student.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** StudentData tells whether an installed app holds a student, by full name, in its "Accounts". */
@RunWith(RobolectricTestRunner.class)
public class StudentDataTest {

	@Test
	public void findsTheStudentInAnotherAppsAccounts() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo other = new PackageInfo();
		other.packageName = "com.vallera.blackboard.math.other";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		// The fake package needs a real data directory, or createPackageContext would have nowhere
		// to keep its preferences file.
		other.applicationInfo.dataDir = context.getDir("other", 0).getPath();
		shadowOf(context.getPackageManager()).installPackage(other);
		// Each account is a JSON object; the lookup matches the full name in "un" and the test
		// reads the account name back from "an".
		PreferenceManager.getDefaultSharedPreferences(context.createPackageContext(other.packageName, 0)).edit()
				.putString("Accounts", "[{\"un\":\"Ann Lee\",\"nn\":\"Ann\",\"an\":\"Ann\",\"g\":0,\"bm\":0,\"by\":0}]").commit();

		// A match on "Ann Lee" returns the account with accountName "Ann"; a name with no entry
		// returns null.
		assertEquals("Ann", new StudentData(context, other.packageName, "Ann Lee").getUserData("Ann Lee").accountName);
		assertNull(new StudentData(context, other.packageName, "Bob Ray").getUserData("Bob Ray"));
		// This test writes no Accounts to this app's own preferences, and "com.vallera.missing" is
		// not installed, so both lookups return null.
		assertNull(new StudentData(context, context.getPackageName(), "Ann Lee").getUserData("Ann Lee"));
		assertNull(new StudentData(context, "com.vallera.missing", "Ann Lee").getUserData("Ann Lee"));
	}
}
