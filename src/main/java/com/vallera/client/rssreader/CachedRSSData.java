/*
 * Persists an RSSFeedList to a file as JSON and reads it back. storeFeeds nests the list's JSON
 * form under the "root" key and writes it as one string. Both readFullFeedList overloads read the
 * whole file, unwrap that same key and build an RSSFeedList from it, returning null when the file
 * cannot be read or parsed. removeFile deletes the file. Checked I/O and JSON errors are printed
 * and swallowed rather than passed to the caller.
 */
package com.vallera.client.rssreader;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class CachedRSSData {
	/**
	 * Key that storeFeeds writes and both readers look up; changing it makes files written earlier
	 * unreadable, so the readers return null.
	 */
	private final String ROOT_NODE = "root";
	
	public CachedRSSData(){}
	
	public void storeFeeds(Context context, RSSFeedList data, String filename){
		// A null list writes nothing, so any existing file is left as it was.
		if(data != null){
			FileOutputStream fileOut = null;
			OutputStreamWriter writter = null;
			try {
				JSONObject appData = new JSONObject();
				JSONObject deck = data.getJSONObject();
				appData.put(ROOT_NODE, deck);
				File datFile = new File(filename);
				// If the file already exists this returns false; FileOutputStream then truncates
				// it, so the file holds only the new JSON.
				datFile.createNewFile();
				fileOut = new FileOutputStream(datFile);
				writter = new OutputStreamWriter(fileOut);
				// JSONObject.toString produces a single line with no newlines, which the readers
				// rely on when they join lines.
				writter.write(appData.toString());
				writter.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e){
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{
				if(writter != null && fileOut != null){
					try {
						writter.close();
						fileOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Get the cached data
	 * 
	 * @return RSSFeedList 
	 */
	public RSSFeedList readFullFeedList(Context context, String file){
		RSSFeedList deck = null;
		// Open Data File
		String inputStr = null;
		try{
			File input = new File (file);
			// readLine strips line terminators, so lines are concatenated with nothing between
			// them; this works because stored JSON is one line.
			FileInputStream fIn = new FileInputStream(input);
			InputStreamReader reader = new InputStreamReader(fIn);
			BufferedReader r = new BufferedReader(reader, 8192);
			StringBuilder total = new StringBuilder();
			String line;
			while ((line = r.readLine()) != null) {
				 total.append(line);
			}
			inputStr = total.toString();
			reader.close();
			fIn.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Convert string to JSON Object to RSSFeedList
		if(inputStr != null){
			try {
				JSONObject appData = new JSONObject(inputStr);
				JSONObject feedList = appData.getJSONObject(ROOT_NODE);
				deck = new RSSFeedList(feedList);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
		
		// Null when the file is missing, the JSON is malformed or the "root" key is absent.
		return deck;
	}
	
	/**
	 * Get the cached data
	 * 
	 * @return RSSFeedList 
	 */
	public RSSFeedList readFullFeedList(String file){
		RSSFeedList deck = null;
		// Open Data File
		String inputStr = null;
		try{
			File input = new File (file);
			long sz = input.length();
			FileInputStream fIn = new FileInputStream(input);
			InputStreamReader reader = new InputStreamReader(fIn);
			// Sizes the buffer to the file length plus 10, so a 500-byte file gets a 510-char
			// buffer and is read in one fill.
			BufferedReader r = new BufferedReader(reader, (int)(sz+10));
			StringBuilder total = new StringBuilder();
			String line;
			while ((line = r.readLine()) != null) {
				 total.append(line);
			}
			inputStr = total.toString();
			reader.close();
			fIn.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Convert string to JSON Object to RSSFeedList
		if(inputStr != null){
			try {
				JSONObject appData = new JSONObject(inputStr);
				JSONObject deckData = appData.getJSONObject(ROOT_NODE);
				deck = new RSSFeedList(deckData);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
		
		return deck;
	}
	
	/**
	 * Remove cached file
	 * 
	 * @param context
	 * @param filePath
	 */
	public void removeFile(Context context, String filePath){
		// A null or empty path is ignored.
		if(filePath == null || filePath.length() == 0)
			return;
		
		File sessionFile = new File(filePath);
        // isFile rules out directories; the result of delete is not checked.
        if(sessionFile.isFile() && sessionFile.exists())
        	sessionFile.delete();
	}
}
