/*
 * Static helpers that walk a directory with listFiles to delete PNG images, delete session .dat
 * files with few worked problems, or move entries into another folder. The delete helpers descend
 * into subdirectories; the move helper handles only direct children.
 */
package com.vallera.device.storage.util;

import com.vallera.blackboard.math.arithmetic.deck.pack.Deck;
import com.vallera.blackboard.math.arithmetic.deck.pack.UserData;

import java.io.File;

public class FileUtils {
    /**
     * Deletes files whose names contain ".png" but not "freeDrawCache". A subdirectory is removed
     * only when its recursive call deleted something, since a non-empty directory cannot be
     * deleted. A plain file passed in directly is deleted whatever its name.
     */
    public static boolean recursiveImageFileDelete(File storage) {
        boolean result = false;

        File[] files = storage.listFiles();

        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().contains(".png")
                        && !file.getName().contains("freeDrawCache")) {
                    file.delete();
                    result = true;
                } else if (file.isDirectory() && recursiveImageFileDelete(file)) {
                    file.delete();
                }
            }
        } else if (storage.isFile()) {
            storage.delete();
            result = true;
        }

        return result;
    }

    /**
     * Moves each direct child into output by renaming it, skipping names containing
     * "shared_prefs"; a single file is moved only when its name contains ".dat".
     */
    public static boolean recursiveDatFileMove(File input, File output) {
        boolean result = false;

        File[] files = input.listFiles();

        if (files != null) {
            for (File file : files) {
                if (!file.getName().contains("shared_prefs")) {
                    String newFile = output.getAbsoluteFile().toString();
                    newFile = newFile + File.separator + file.getName();
                    File movedFile = new File(newFile);
                    file.renameTo(movedFile);
                    result = true;
                }
            }
        } else if (input.isFile() && input.getName().contains(".dat")) {
            String newFile = output.getAbsoluteFile().toString();
            newFile = newFile + File.separator + input.getName();
            File movedFile = new File(newFile);
            input.renameTo(movedFile);
        }

        return result;
    }

    /**
     * Loads each .dat file as a Deck and deletes it when fewer than 3 problems were worked: 2 is
     * deleted, 3 is kept, and an unreadable deck (null) is kept. Directories are searched but
     * never removed.
     */
    public static boolean recursiveSingleSessionFileDelete(File storage) {
        boolean result = false;

        File[] files = storage.listFiles();

        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().contains(".dat")) {
                    UserData ud = new UserData();
                    Deck deck = ud.readFullProblemList(file.getAbsolutePath());
                    if ((deck != null) && (deck.getNumberOfWorkedProblems() < 3)) {
                        file.delete();
                        result = true;
                    }
                } else if (file.isDirectory()) {
                    recursiveSingleSessionFileDelete(file);
                }
            }
        } else if (storage.isFile() && storage.getName().contains(".dat")) {
            UserData ud = new UserData();
            Deck deck = ud.readFullProblemList(storage.getAbsolutePath());

            if ((deck != null) && (deck.getNumberOfWorkedProblems() < 3)) {
                storage.delete();
                result = true;
            }
        }

        return result;
    }

}
