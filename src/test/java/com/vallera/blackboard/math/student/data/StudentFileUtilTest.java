/*
 * Tests the static and instance file helpers of StudentFileUtil on a temporary directory tree. It
 * checks how the latest month folder and session files are picked, which deletes spare the
 * freeDrawCache image, how listing, sizing and detection use a modification-time threshold, and
 * that a move of data files leaves the shared_prefs folder where it was. Each file is created
 * through one helper, so every file holds exactly five bytes and has a chosen modification time.
 */
package com.vallera.blackboard.math.student.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Student storage helpers: session lookups, deletes that keep freeDrawCache, listing/sizing/detecting from a time, moves. */
public class StudentFileUtilTest {

	/**
	 * TemporaryFolder gives each test a new, empty root and removes it afterwards, so trees from
	 * one test never show up in another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes five bytes so that sizes are multiples of 5, and sets the modification time after the
	 * write, because writing would otherwise reset it to now.
	 */
	private File file(String path, long modified) throws IOException {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write("12345");
		w.close();
		f.setLastModified(modified);
		return f;
	}

	/**
	 * Labels each file as "parentFolder/name" so the order of results can be compared as plain
	 * strings.
	 */
	private static ArrayList<String> names(ArrayList<File> files) {
		ArrayList<String> result = new ArrayList<String>();
		for (File f : files)
			result.add(f.getParentFile().getName() + "/" + f.getName());
		return result;
	}

	@Test
	public void findsLatestMonthSessionAndLastFivePractices() throws IOException {
		// All session files share time 1000, so any choice the util makes here cannot come from
		// modification times.
		for (int i = 1; i <= 4; i++)
			file("sessions/Nov2026/Session" + i + ".dat", 1000);
		file("sessions/Jan2027/Session2.dat", 1000);
		file("sessions/Jan2027/Session10.dat", 1000);
		// A folder named "misc" that is not a month must not stop the search for the latest month.
		new File(tmp.getRoot(), "sessions/misc").mkdirs();
		String sessions = tmp.getRoot() + "/sessions";
		StudentFileUtil util = new StudentFileUtil();

		String latest = util.getLatestPracticeDir(sessions);
		// Jan2027 wins over Nov2026 although "Jan" sorts before "Nov", so the month folders are
		// compared as dates and not as text.
		assertEquals(sessions + "/Jan2027", latest);
		// Session10 wins over Session2 although it sorts first as text, so the session number is
		// compared as a number; an empty directory path gives null.
		assertEquals("Session10.dat", util.getLatestSessionFile(latest).getName());
		assertNull(util.getLatestSessionFile(""));
		// The five newest sessions come from the newest month first, each month in falling session
		// number; Nov2026/Session1 is the sixth and is left out.
		assertEquals(Arrays.asList("Jan2027/Session10.dat", "Jan2027/Session2.dat", "Nov2026/Session4.dat",
				"Nov2026/Session3.dat", "Nov2026/Session2.dat"), names(util.getLastFivePractices(sessions)));
		// A full name becomes a folder name in lower case with the space turned into an
		// underscore.
		assertEquals("top_student", util.getUserNameDirectory("Top Student"));
	}

	@Test
	public void deletesKeepTheFreeDrawCache() throws IOException {
		File old = file("a/Jan2027/old.png", 1000);
		File recent = file("a/Jan2027/recent.png", 9000);
		File cache = file("a/free_draw/freeDrawCache.png", 1000);
		File data = file("a/Session1.dat", 1000);
		File root = new File(tmp.getRoot(), "a");

		// With threshold 5000, old.png (time 1000) is deleted, recent.png (9000) stays, and the
		// cache image stays although it is also at 1000.
		StudentFileUtil.recursiveImageFileDeleteFromTime(root, 5000);
		assertFalse(old.exists());
		assertTrue(recent.exists() && cache.exists());

		// The delete of all images also removes the Jan2027 folder once it is empty, but it leaves
		// the cache image and the .dat file.
		StudentFileUtil.recursiveImageFileDelete(root);
		assertFalse(recent.exists());
		assertFalse(recent.getParentFile().exists());
		assertTrue(cache.exists() && data.exists());

		// recursiveFileDelete empties root, cache included, but keeps root itself; DeleteRecursive
		// then removes root.
		StudentFileUtil.recursiveFileDelete(root);
		assertEquals(0, root.list().length);
		new StudentFileUtil().DeleteRecursive(root);
		assertFalse(root.exists());
	}

	@Test
	public void listsSizesAndDetectsFilesNewerThanATime() throws IOException {
		file("u/Jan2027/old.png", 1000);
		File newer = file("u/Jan2027/new.png", 9000);
		File newest = file("u/Feb2027/newest.png", 10000);
		file("u/free_draw/freeDrawCache.png", 9000);
		// The folders get old times on purpose, so that a folder's own time must not stop the
		// search from going into it.
		newer.getParentFile().setLastModified(1000);
		newest.getParentFile().setLastModified(2000);
		File root = new File(tmp.getRoot(), "u");

		// Only files newer than 5000 are listed: new.png (9000) and newest.png (10000); the cache
		// image at 9000 is skipped.
		ArrayList<String> listed = StudentFileUtil.getRecursiveFileList(root, 5000);
		assertEquals(2, listed.size());
		assertTrue(listed.contains(newer.getAbsolutePath()) && listed.contains(newest.getAbsolutePath()));
		// The size counts the same two files: 2 × 5 bytes = 10.
		assertEquals(10, StudentFileUtil.getDirectorySize(root, 5000));

		// With no start path and threshold 5000 the result is new.png, not the later newest.png;
		// given new.png's path and threshold 0 it returns newest.png; a threshold of 20000, above
		// every file, gives null.
		assertEquals(newer.getAbsolutePath(), StudentFileUtil.recursiveFileDetect(root, null, 5000));
		assertEquals(newest.getAbsolutePath(), StudentFileUtil.recursiveFileDetect(root, newer.getAbsolutePath(), 0));
		assertNull(StudentFileUtil.recursiveFileDetect(root, null, 20000));
	}

	@Test
	public void moveLeavesSharedPrefsBehind() throws IOException {
		file("in/sessions/Jan2027/Session1.dat", 1000);
		file("in/achievements.dat", 1000);
		File prefs = file("in/shared_prefs/p.xml", 1000);
		File out = tmp.newFolder("out");

		// The move returns true and keeps relative paths under out, for nested and top-level .dat
		// files alike; shared_prefs stays in the source and is not created in out.
		assertTrue(StudentFileUtil.recursiveDatFileMove(new File(tmp.getRoot(), "in"), out));
		assertTrue(new File(out, "sessions/Jan2027/Session1.dat").exists());
		assertTrue(new File(out, "achievements.dat").exists());
		assertTrue(prefs.exists());
		assertFalse(new File(out, "shared_prefs").exists());
	}
}
