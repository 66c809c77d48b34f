/*
 * Resolves the app's launcher activity through the package manager, runs it through Robolectric's
 * full setup, then lays its window out at 480 by 800, draws it into a bitmap, prints the visible
 * texts and saves the bitmap as a PNG. printTexts walks the view tree only after layout and
 * drawing, so the printed texts match the saved picture.
 */
package com.vallera.blackboard.math.arithmetic;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start, not a test: launches the launcher activity under Robolectric the way Android does
 * (from its launcher intent, through create, start and resume), prints the texts on screen and
 * writes a picture of it to target/start-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match; an empty result makes get(0) throw, so the manifest must declare
		// a launcher activity for this package.
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		Class<?> launcher = Class.forName(found.get(0).activityInfo.name);
		launch.setClassName(found.get(0).activityInfo.packageName, launcher.getName());
		launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		android.app.Activity activity = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), launch).setup().get();
		// Runs main-thread work the activity posted while starting, before the window is measured
		// and drawn.
		ShadowLooper.idleMainLooper();
		View screen = activity.getWindow().getDecorView();
		// Exact specs fix the screen size, so the picture does not depend on the emulated display.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		System.out.println("Started " + launcher.getSimpleName() + " (" + activity.getTitle() + ")");
		printTexts(screen);
		// A relative path resolved against the working directory; the target directory must
		// already exist or the stream cannot be opened.
		File out = new File("target/start-screen.png");
		try (FileOutputStream png = new FileOutputStream(out)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Screen written to " + out.getAbsolutePath());
	}

	/**
	 * Depth-first; an invisible or gone view skips its whole subtree, and TextViews with empty
	 * text, buttons included, print nothing.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
