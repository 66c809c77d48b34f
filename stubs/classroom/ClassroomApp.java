/*
 * Stand-in for the classroom companion app com.vallera.blackboard.math.classroom under
 * Robolectric: install() makes that package known to the package manager, sets its shared
 * preference ExStorageDir to a folder under the app's files and copies messages.dat (next to this
 * file) to <ExStorageDir>/local/<student>/messages.dat, the file ClassroomMessages reads.
 * The welcome-screen message tests call it.
 */
package classroom;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ClassroomApp {
	public static final String PACKAGE = "com.vallera.blackboard.math.classroom";

	/** Returns the messages file written for the student directory, e.g. "ann_lee". */
	public static File install(Context context, String studentDirectory) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PACKAGE;
		info.applicationInfo.dataDir = new File(context.getFilesDir(), PACKAGE).getPath();
		shadowOf(context.getPackageManager()).installPackage(info);
		File storage = new File(context.getFilesDir(), "classroom");
		File messages = new File(storage, "local/" + studentDirectory + "/messages.dat");
		messages.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/classroom/messages.dat"), messages.toPath());
		context.createPackageContext(PACKAGE, 0).getSharedPreferences(PACKAGE, Context.MODE_PRIVATE)
				.edit().putString("ExStorageDir", storage.getPath()).commit();
		return messages;
	}
}
