/*
 * Robolectric tests for ClassroomMessages and MessageFileWriter. Before each test, the classroom
 * package is installed with a temporary folder as its ExStorageDir preference, and messageFile()
 * puts a JSON message list at local/<student>/messages.dat beneath it. The tests read, count and
 * mark messages, write them back and reread them. They also check that the writer waits for a lock
 * held elsewhere, and when deleteMessages removes a student's folder.
 */
package com.vallera.student.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.vallera.blackboard.math.companion.mainlib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A student's classroom messages: read, count, mark read, write back under the file lock, delete. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomMessagesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Context context;

	/**
	 * Registers a minimal PackageInfo with the shadow package manager, so createPackageContext
	 * succeeds for an invented package; its data folder is a private directory of this app.
	 */
	private Context install(String packageName) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.dataDir = context.getDir(packageName, 0).getPath();
		shadowOf(context.getPackageManager()).installPackage(info);
		return context.createPackageContext(packageName, 0);
	}

	/**
	 * Builds one message in the file's format: the body goes in b, the read flag in rd, and the
	 * time in t, which setMessageRead matches on.
	 */
	private static String message(long time, boolean read, String body) {
		return "{\"m\":\"M\",\"b\":\"" + body + "\",\"mac\":\"\",\"f\":\"Teacher\",\"to\":\"Ann Lee\",\"rd\":" + read + ",\"i\":\"\",\"t\":" + time + "}";
	}

	private File messageFile(String student, String json) throws Exception {
		File file = new File(tmp.getRoot(), "local/" + student + "/messages.dat");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** The classroom app as a device has it: installed, its storage folder in its preferences. */
	@Before
	public void installClassroomApp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so ExStorageDir is set before any ClassroomMessages is
		// built.
		install("com.vallera.blackboard.math.classroom").getSharedPreferences("com.vallera.blackboard.math.classroom", 0)
				.edit().putString("ExStorageDir", tmp.getRoot().getPath()).commit();
	}

	@Test
	public void readsCountsMarksAndWritesBackMessages() throws Exception {
		messageFile("ann_lee", "{\"m\":[" + message(1000, false, "Hello") + "," + message(2000, true, "Old") + ","
				+ message(3000, false, "Homework") + "]}");
		// The name Ann Lee is expected to read the ann_lee folder.
		ClassroomMessages messages = new ClassroomMessages(context, "Ann Lee");
		assertEquals(3, messages.getMessages().size());
		assertTrue(messages.unreadMessages());
		assertEquals("Hello", messages.getFirstUnReadMessage().getMessageBody());
		// After time 1000 is marked read, 3000 becomes the first unread message, since 2000 was
		// already read in the file.
		messages.setMessageRead(1000L);
		assertEquals("Homework", messages.getFirstUnReadMessage().getMessageBody());
		messages.setAllMessagesRead();
		assertFalse(messages.unreadMessages());
		assertNull(messages.getFirstUnReadMessage());

		messages.writeFileOut();
		// The write may finish after writeFileOut returns, so fresh readers are polled every 50 ms
		// for up to 5 seconds.
		long end = System.currentTimeMillis() + 5000;
		while (new ClassroomMessages(context, "Ann Lee").unreadMessages() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		ClassroomMessages reread = new ClassroomMessages(context, "Ann Lee");
		assertEquals(3, reread.getMessages().size());
		assertFalse(reread.unreadMessages());
		// A student without a messages file gets an empty list.
		assertTrue(new ClassroomMessages(context, "Bob Ray").getMessages().isEmpty());

		File image = tmp.newFile("teacher.png");
		FileOutputStream out = new FileOutputStream(image);
		Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The 200 by 100 picture is expected back as a square whose sides equal the launcher
		// icon's intrinsic height.
		int size = context.getResources().getDrawable(R.drawable.test_launcher).getIntrinsicHeight();
		Drawable drawable = messages.getMessageDrawable(context, image.getPath());
		assertEquals(size, drawable.getBounds().width());
		assertEquals(size, drawable.getBounds().height());
	}

	@Test
	public void writerWaitsForTheLockAndNeverCreatesAFile() throws Exception {
		File missing = new File(tmp.getRoot(), "missing.dat");
		// run() on a path that does not exist returns without creating the file.
		new MessageFileWriter("{\"m\":[]}", missing.getPath()).run();
		assertFalse(missing.exists());

		File file = messageFile("ann_lee", "{\"m\":[" + message(1000, false, "Hello") + "]}");
		RandomAccessFile other = new RandomAccessFile(file, "rw");
		// A second channel holds an exclusive lock, and after 300 ms the writer must still be
		// waiting with the old content untouched.
		FileLock lock = other.getChannel().lock();
		Thread writer = new Thread(new MessageFileWriter("{\"m\":[]}", file.getPath()));
		writer.start();
		writer.join(300);
		assertTrue(writer.isAlive());
		assertEquals("{\"m\":[" + message(1000, false, "Hello") + "]}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		// Once the lock is released, the writer must finish within 5 seconds and replace the
		// content.
		lock.release();
		other.close();
		writer.join(5000);
		assertFalse(writer.isAlive());
		assertEquals("{\"m\":[]}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void deletesAStudentsMessagesWhenAtMostOneAppKnowsThem() throws Exception {
		File bob = messageFile("bob_ray", "{\"m\":[]}");
		// With no Accounts stored, Bob's whole folder is removed.
		new ClassroomMessages(context, "Bob Ray").deleteMessages(context);
		assertFalse(bob.getParentFile().exists());

		String ann = "[{\"un\":\"Ann Lee\",\"nn\":\"Ann\",\"an\":\"Ann\",\"g\":0,\"bm\":0,\"by\":0}]";
		// Ann is listed in the Accounts of both this app and a second package, so her file stays.
		PreferenceManager.getDefaultSharedPreferences(install("com.vallera.blackboard.math.other")).edit().putString("Accounts", ann).commit();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Accounts", ann).commit();
		File file = messageFile("ann_lee", "{\"m\":[]}");
		new ClassroomMessages(context, "Ann Lee").deleteMessages(context);
		assertTrue(file.exists());

		// With only the other package listing her, the file and its folder go.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Accounts", "[]").commit();
		new ClassroomMessages(context, "Ann Lee").deleteMessages(context);
		assertFalse(file.exists());
		assertFalse(file.getParentFile().exists());
	}
}
