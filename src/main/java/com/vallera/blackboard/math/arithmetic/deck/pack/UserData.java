/*
 * Persists the current problem deck as JSON in a per-user, per-month session file under the app's
 * private files directory, and reads such files back. storeProblem wraps the deck's JSON under a
 * "deck" key and writes it to the path built by constructPath; the readFullProblemList overloads
 * reverse this and rebuild a Deck from the "deck" object. The path is derived from the hosting
 * BlackBoardMathActivity's current user and session id plus the current month, so storeProblem and
 * removeFile reach the same file only while these three stay unchanged.
 */
package com.vallera.blackboard.math.arithmetic.deck.pack;

import android.content.Context;

import com.vallera.blackboard.math.arithmetic.blackboard.BlackBoardMathActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData 
{	
	public void storeProblem(Context context, Deck data)
	{
		 // A null or empty deck writes nothing, so any file already saved for this session stays
		 // as it was.
		 if (data == null || data.isEmpty())
		 {
			 return;
		 }
		 FileOutputStream fOut = null;
		 OutputStreamWriter writter = null;
		 JSONObject appData = new JSONObject();
		 JSONObject deck = data.getJSONObject();
		 String filename = constructPath(context);
		 try
		 {
			 // The file holds one object, {"deck": {...}}, which is the shape both readers expect.
			 appData.put("deck", deck);
			 File datFile = new File(filename);

			 fOut = new FileOutputStream(datFile);
			 writter = new OutputStreamWriter(fOut);
			 writter.write(appData.toString());
			 writter.flush();
		 }
		 catch(FileNotFoundException error)
		 {
			 error.printStackTrace();
		 }
		 catch(IOException error2)
		 {
			 error2.printStackTrace();
		 }
		 catch(JSONException error3)
		 {
			 error3.printStackTrace();
		 }
		 finally
		 {
			 // Streams are closed only when the writer was created; if the stream opened but the
			 // writer was not, nothing here closes the stream.
			 if (writter != null)
			 {
				 if (fOut != null)
				 {
					 try 
					 {
						writter.close();
						fOut.close();
					 }
					catch (IOException error4) 
					{
						error4.printStackTrace();
					}
				 }
			 }
		 }
	}

	/**
	 * Returns null when the file cannot be read, is not JSON, or lacks a "deck" object; every
	 * failure is printed and swallowed.
	 */
	public Deck readFullProblemList(Context context, String file)
	{
		JSONObject appData;
		String inputStr = null;
		Deck deck = null;
		try
		{
			File input = new File(file);
		    FileInputStream fIn = new FileInputStream(input);
		    InputStreamReader reader = new InputStreamReader(fIn);
		    BufferedReader r = new BufferedReader(reader, 8192);            

		    StringBuilder total = new StringBuilder();
		    String line;
		    while ((line = r.readLine()) != null) 
		    {
		        // readLine drops line terminators, so lines are joined with nothing between them;
		        // JSON whitespace between tokens does not depend on them.
		        total.append(line);
		    }
		    inputStr = total.toString();
		    reader.close();
		    fIn.close();
		    
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		if (inputStr != null)
		{
			try
			{
				appData = new JSONObject(inputStr);
				JSONObject deckData = appData.getJSONObject("deck");
				deck = new Deck(deckData);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return deck;
	}
	public Deck readFullProblemList(String file)
	{
		JSONObject appData;
		String inputStr = null;
		Deck deck = null;
		try
		{
			File input = new File(file);
			long size = input.length();
		    FileInputStream fIn = new FileInputStream(input);
		    InputStreamReader reader = new InputStreamReader(fIn);
		    // The buffer is sized to the file length plus 10, so a 500-byte file gets a 510-char
		    // buffer and a missing file, whose length is 0, gets 10.
		    BufferedReader r = new BufferedReader(reader, (int)(size+10));            

		    StringBuilder total = new StringBuilder();
		    String line;
		    while ((line = r.readLine()) != null) 
		    {
		        total.append(line);
		    }
		    inputStr = total.toString();
		    reader.close();
		    fIn.close();
		    
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		if (inputStr != null)
		{
			try
			{
				appData = new JSONObject(inputStr);
				JSONObject deckData = appData.getJSONObject("deck");
				deck = new Deck(deckData);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return deck;
	}
	   
	/**
	 * Requires the context to be a BlackBoardMathActivity; any other context throws
	 * ClassCastException here. Example: user "u1", session 3 gives
	 * <filesDir>/u1/sessions/<MonYYYY>/Session3.dat, where the month uses US three-letter names.
	 */
	private String constructPath(Context context)
	{
		BlackBoardMathActivity bbActivity = (BlackBoardMathActivity)context;
		Date date = Calendar.getInstance(Locale.getDefault()).getTime();
		SimpleDateFormat dateFormat  = new SimpleDateFormat("MMMyyyy", Locale.US);
		
		StringBuffer buffer2 = new StringBuffer();
		Formatter formatter2  = new Formatter(buffer2, Locale.US);
		// Formatting with Locale.US keeps the session number in ASCII digits whatever the device
		// locale is.
		formatter2.format(Locale.US, "Session%d",bbActivity.getSessionId());
		
		String session = formatter2.toString();
		formatter2.close();
		
		String user = bbActivity.getCurrentUser();
		
		ArrayList <String> build_path = new ArrayList<String>();
		build_path.add(user);
		build_path.add("sessions");
		build_path.add(dateFormat.format(date));
		
		String file = context.getFilesDir().toString();

		for (String directory : build_path)
		{
			file += "/" + directory;
			
		}
		File createFile = new File(file);
		// Builds the directory chain before the path is returned, so a following FileOutputStream
		// on the returned path will not fail for lack of parent directories.
		createFile.mkdirs();
		
		return file + "/" + session + ".dat";
		
	}
	/**
	 * Deletes the file for the current user, session and month only; files from earlier months
	 * stay.
	 */
	public void removeFile(Context context)
	{
		String filePath = constructPath(context);
		if (filePath != null && filePath.length() != 0)
		{
			File sessionFile = new File (filePath);
			if (sessionFile.isFile() && sessionFile.exists() == true )
			{
				sessionFile.delete();
			}
		}

	}
}
