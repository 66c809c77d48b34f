/*
 * Walks a tree of practice-data files to delete PNG images (sparing names containing
 * "freeDrawCache"), delete everything, list or total the files changed after a time, move entries
 * into another directory, or find the next changed file. The rest reads month directories named in
 * "MMMyyyy" form, such as "Mar2014", sorts them by parsed date, and picks the latest month or the
 * newest session files. Two private comparators are shared by the search and session methods: one
 * orders files by modification time, the other by the digits in their names. Most recursive
 * methods treat a storage argument that is a plain file as a one-entry tree.
 */
package com.vallera.blackboard.math.student.data;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class StudentFileUtil {

	
	/**
	 * Orders files oldest first, so recursiveFileDetect meets the earliest qualifying file before
	 * any later one.
	 */
	private static Comparator<File> dateSorter = new Comparator<File>(){
		@Override
		public int compare(File f1, File f2) {			
			return  Long.valueOf(f1.lastModified()).compareTo(Long.valueOf(f2.lastModified()));					
		}
	};
	
	private static Comparator<File> sessionSorter = new Comparator<File>(){
		/**
		 * compare using session_xx numbering scheme
		 */		
		@Override
		public int compare(File f1, File f2) {
			// Strips every non-digit and compares the numbers, so "session_2" sorts before
			// "session_10", which plain string order would reverse; a name with no digits leaves
			// an empty string, and Long.valueOf then throws NumberFormatException, which ends the
			// sort.
			int result = Long.valueOf(f1.getName().replaceAll("[^\\d]", ""))
					  .compareTo(Long.valueOf(f2.getName().replaceAll("[^\\d]", "")));			
			return  result;					
		}
	};
	

	/**
	 * Returns true only when this call deleted a PNG directly inside storage, or deleted storage
	 * itself as a file; deletions inside subdirectories do not set it.
	 */
	public static boolean recursiveImageFileDelete(File storage) {
		boolean result = false;
		
		File[] files = storage.listFiles();
		if(files != null){
			for(File file : files){
				if(file.isFile()){
					if(file.getName().contains(".png")){
						// don't delete free draw cache image file
						if(!file.getName().contains("freeDrawCache")){
							file.delete();
							result = true;	
						}
					}
					
				} else if(file.isDirectory()){
					boolean result2 = recursiveImageFileDelete(file);
					if(result2){
						// Runs only after the subdirectory reported a deletion, and File.delete
						// removes only empty directories, so a folder still holding other files or
						// a cache image stays.
						file.delete();
					}
				}
			}
		} else if(storage.isFile()){
			// A plain file passed as storage is deleted whatever its extension.
			storage.delete();			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Uses the same PNG and cache-name filter as recursiveImageFileDelete, but deletes only images
	 * modified before time and never removes directories.
	 */
	public static void recursiveImageFileDeleteFromTime(File storage, long time) {
		
		File[] files = storage.listFiles();
		if(files != null){
			for(File file : files){
				if(file.isFile()){
					if(file.getName().contains(".png")){
						// don't delete free draw cache image file
						if(!file.getName().contains("freeDrawCache")){
							if(file.lastModified() < time){ 
								file.delete();
							}							
						}
					}
					
				} else if(file.isDirectory()){
					recursiveImageFileDeleteFromTime(file, time);					
				}
			}
		} else if(storage.isFile()){
			if(storage.lastModified() < time){ 
				storage.delete();
			}
		}
				
	}
	
	public static void recursiveFileDelete(File storage) {
		
		File[] files = storage.listFiles();
		if(files != null){
			for(File file : files){
				if(file.isFile()){				
					file.delete();								
				} else if(file.isDirectory()){
					// The children are emptied first because File.delete cannot remove a non-empty
					// directory; the storage directory itself is kept.
					recursiveFileDelete(file);
					file.delete();					
				}
			}
		} else if(storage.isFile()){
			storage.delete();			
		}
	}
	
	/**
	 * Collects absolute paths depth-first in listing order, skipping cache-named files; the
	 * single-file branch below has no cache-name check.
	 */
	public static ArrayList<String> getRecursiveFileList(File storage, long lastModified) {
		ArrayList<String> result = new ArrayList<String>();
		
		File[] files = storage.listFiles();
		if(files != null){
			for(File file : files){
				if(file.isFile()){
					
				if(!file.getName().contains("freeDrawCache")){
					if(file.lastModified() > lastModified){						
						result.add(file.getAbsolutePath());
					}					
				}	
					
				} else if(file.isDirectory()){
					result.addAll(getRecursiveFileList(file,lastModified));
				}
			}
		} else if(storage.isFile()){
			if(storage.lastModified() > lastModified){
				result.add(storage.getAbsolutePath());
			}
		}		
		return result;
	}
	
	
/**
 * Uses the same filter as getRecursiveFileList, so both agree on which files count; for example,
 * two newer files of 100 and 250 bytes give 350.
 */
public static long getDirectorySize(File storage, long lastModified) {
		
		long result = 0l;
		
		File[] files = storage.listFiles();
		if(files != null){
			for(File file : files){
				if(file.isFile()){
					
				if(!file.getName().contains("freeDrawCache")){
					if(file.lastModified() > lastModified){						
						result+=file.length();
					}					
				}	
					
				} else if(file.isDirectory()){
					result+=getDirectorySize(file,lastModified);
				}
			}
		} else if(storage.isFile()){
			if(storage.lastModified() > lastModified){
				result+=storage.length();
			}
		}		
		return result;
	}

	/**
	 * Every top-level entry except names containing "shared_prefs" is renamed into output,
	 * directories and non-.dat files included; only the single-file case checks ".dat".
	 */
	public static boolean recursiveDatFileMove(File input, File output) {
		boolean result = false;		
		File[] files = input.listFiles();
		if(files != null){
			for(File file : files){
			    if(file.getName().contains("shared_prefs"))	{
			    	// don't need to move
			    }else{
			    	String newFile = output.getAbsoluteFile().toString();
			    	newFile+=File.separator + file.getName();
			    	
			    	File movedFile = new File(newFile);			
					file.renameTo(movedFile);					
					// Becomes true once any entry has been handed to renameTo, whatever renameTo
					// returned.
					result = true;
			    }
			}
		} else if(input.isFile()){
			if(input.getName().contains(".dat")) {
				String newFile = output.getAbsoluteFile().toString();
		    	newFile+=File.separator + input.getName();		    	
		    	File movedFile = new File(newFile);			
				input.renameTo(movedFile);					
			}
		}		
		
		return result;
	}
	
	/**
	 * Unlike recursiveFileDelete, this removes the starting entry too, after its children.
	 */
	public void DeleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            DeleteRecursive(child);

	    fileOrDirectory.delete();
	}


	/**
	 * recursive file search of a directory for the first file modified after
	 * the source file (or after lastUpdated when no source file is given)
	 * @param storage - directory
	 * @param fileName - source file
	 * @param lastUpdated - time to restrict file search
	 * @return absolute path of the found file, or null
	 */
	public static String recursiveFileDetect(File storage, String fileName, long lastUpdated) {
		
		String result = null;
		
		long fileNameModifiedTime;
		// The reference time is lastUpdated when no name is given; otherwise it is that file's
		// modification time, which File.lastModified reports as 0 for a missing file.
		if(fileName == null){
			fileNameModifiedTime = lastUpdated;
		}else{
			File lastFile = new File(fileName);
			fileNameModifiedTime = lastFile.lastModified();
		}		
				
		File[] files = storage.listFiles();
		if(files != null){
			// Sorting oldest first means the match found here is the oldest file newer than the
			// reference, not the newest.
			Arrays.sort(files,dateSorter);
			for(File file : files){				
				if(file.isFile()){					
					if(file.getName().contains("freeDrawCache")){
					   // skip free draw cache image file					   
					} else if(file.getAbsolutePath().equalsIgnoreCase(fileName)) {
						// skip over last file					
					} else if(file.lastModified() > fileNameModifiedTime){
						result = file.getAbsolutePath();
						break;
					}													
				} else if(file.isDirectory()){					
					// Subdirectories are searched in the same sorted order, and the first non-null
					// result ends the whole search, so a match in an earlier-modified directory
					// wins over any later one.
					result = recursiveFileDetect(file,fileName,lastUpdated);
					if(result != null){
						break;
					}										
				}
			}			
		} else if(storage.isFile()){
			if(storage.getAbsolutePath().equalsIgnoreCase(fileName)) {
				// skip over last file	
			}else if(storage.lastModified() > fileNameModifiedTime){
				result = storage.getAbsolutePath();
			}
		}
		
		return result;
	}
	
	
	/**
	 * retrieve most recently practiced month  
	 * @param storageDir
	 * @return path of the latest month directory, or null
	 */

	public String getLatestPracticeDir(String storageDir) {		
		String result = null;
		
		// Each subdirectory name is parsed as an English "MMMyyyy" date; a name that fails to
		// parse is logged and left out.
		ArrayList<Date> practicedMonthsList = new ArrayList<Date>();
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMMyyyy",Locale.US);
		File f = new File(storageDir);
		File[] files = f.listFiles();
		if(files == null ) {}
		else{
		for(File inFile : files){
			if(inFile.isDirectory()) {
				try {
					practicedMonthsList.add(new SimpleDateFormat("MMMyyyy", Locale.ENGLISH).parse(inFile.getName()));
				} catch (ParseException e) {
					e.printStackTrace();
				}	
			
			}
		  }
		}		
		if(practicedMonthsList.size() != 0){
			Collections.sort(practicedMonthsList);
			int numDirs = practicedMonthsList.size();
			Date practiceMonth = practicedMonthsList.get(numDirs - 1);
			// The last date after the ascending sort is the latest month, formatted back to its
			// folder name, so a latest date in March 2014 gives storageDir + "/Mar2014".
			result = storageDir + "/"+dateFormat.format(practiceMonth);
		}		
		return result;
	}
	
	
	/**
	 * Returns the entry with the highest name number, or null for a null or empty path or a
	 * directory with no entries.
	 */
	public File getLatestSessionFile(String practiceDir) {
		File result = null;
		if(practiceDir == null || practiceDir.length() == 0) {}
		else{
			
			File file = new File(practiceDir);
			File[] files = file.listFiles();
			if(files != null && files.length > 0){				
				Arrays.sort(files,sessionSorter);
				result = files[files.length - 1];				
			}	
		}
		return result;
	}
	/**
	 * retrieve five most recent files
	 * @param storage_dir
	 * @return up to five most recent session files
	 */

	public ArrayList<File> getLastFivePractices(String storage_dir) {
		
		// Walks months newest first and, within each month, sessions from highest number down,
		// returning as soon as five are gathered; fewer come back when fewer exist.
		ArrayList<File> result = new ArrayList<File>();
		
		ArrayList<Date> practicedMonthsList = new ArrayList<Date>();
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMMyyyy",Locale.US);
		File f = new File(storage_dir);
		File[] files = f.listFiles();
		if(files == null ) {}
		else{
		for(File inFile : files){
			if(inFile.isDirectory()) {
				try {
					practicedMonthsList.add(new SimpleDateFormat("MMMyyyy", Locale.ENGLISH).parse(inFile.getName()));
				} catch (ParseException e) {
					e.printStackTrace();
				}	
			
			}
		  }
		}		
		if(practicedMonthsList.size() != 0){
			Collections.sort(practicedMonthsList);
			Collections.reverse(practicedMonthsList);
			
			for(Date date : practicedMonthsList){				
				File dir = new File(storage_dir+ "/" + dateFormat.format(date));
				files = dir.listFiles();
				if(files != null){
					Arrays.sort(files,sessionSorter);
					// Arrays.asList is backed by the array, so reversing the list reverses files
					// in place.
					Collections.reverse(Arrays.asList(files));
					for(File session : files){						
						result.add(session);
						
					    if(result.size() == 5){
					    	return result;
					    }
						     
					}					
				}	
			}
		}
		
		
		return result;
	}
	public static Comparator<String> sessionFileNameSorter = new Comparator<String>(){
		/**
		 * compare using session_xx numbering scheme
		 */		
		@Override
		public int compare(String lh, String rh) {
			// Integer rather than Long, so a digit run above Integer.MAX_VALUE throws
			// NumberFormatException here.
			Integer lh_int = Integer.valueOf(lh.replaceAll("[^\\d]", ""));
			Integer rh_int = Integer.valueOf(rh.replaceAll("[^\\d]", ""));			
			return lh_int < rh_int ? -1 : (lh_int > rh_int ? 1 : 0);		
		}
	};

	public String getUserNameDirectory(String studentName) {
		String result = null;
		if(studentName != null && studentName.length() > 0){
			// Spaces become underscores and letters are lowercased in the default locale, so "Math
			// Star" gives "math_star"; null or empty input gives null.
			result = studentName.replaceAll(" ", "_").toLowerCase(Locale.getDefault());			
		}		
		return result;
	}
	 
	
	
	
}
