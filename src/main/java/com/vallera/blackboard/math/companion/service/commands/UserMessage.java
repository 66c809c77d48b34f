/*
 * Represents a user message that travels two ways: as ||-separated protocol text and as a JSON
 * object. The string constructor parses room, body, sender, recipient (the D= field), time, image
 * and addresses; the setters record a value and append the same field to the text. getJSONObject
 * and the JSONObject constructor convert all fields, including the read flag, which only JSON
 * carries.
 */
package com.vallera.blackboard.math.companion.service.commands;

import static com.vallera.blackboard.math.companion.service.commands.ProtocolConstants.*;

import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMessage extends ProtocolCommand
{
	public static final String COMMAND_TAG	= "M";

	// JSON keys; ROOM, BODY, FROM and IMAGE hide the protocol prefixes of the same name
	private String  mRoom = null;
    private final String ROOM = "r";
	private String  mBody = null; 
	private final String BODY = "b";
	private Long 	mTime = null;
	private final String TIME = "t";
	
	private final String ADDR = "a";
	private final String MAC = "mac";
	private final String MESG  = "m";
	
	private String  	mFrom = null;
	private final String FROM = "f";
	private String  	mTo = null;
	private final String TO = "to";
	private boolean   	bMessageRead = false;
	private final String READ = "rd";

	private final String IMAGE = "i";
	private String mImage = "";

	
	public UserMessage()	
	{
		super();
		message = CMD + COMMAND_TAG;
	}

	public UserMessage(final String data)	
	{
		super(data);
		message = data;
		// Data must be non-null; text of five characters or fewer is not parsed, and the error
		// flag is not checked, so E= and unknown prefixes are parsed too.
		if ( message.length() > 5 )
		{
			StringTokenizer st = new StringTokenizer(message, DELIMITER);
			while ( st.hasMoreElements() )
			{
				String value = st.nextToken();
				if ( value.startsWith(IP_ADDRESS) )
				{
					parseIPAddress(value);
				}
				else if ( value.startsWith(MAC_ADDRESS) )
				{
					parseMACAddress(value);
				}
				else if ( value.startsWith(ProtocolConstants.BODY) )
				{
					mBody = parseParameter(ProtocolConstants.BODY, value);
				}
				else if ( value.startsWith(ProtocolConstants.ROOM) )
				{
					mRoom = parseParameter(ProtocolConstants.ROOM, value);
				}
				else if ( value.startsWith(ProtocolConstants.FROM) )
				{
					mFrom = parseParameter(ProtocolConstants.FROM, value);
				}
				else if ( value.startsWith(DEVICE) )
				{
					mTo = parseParameter(DEVICE, value);
				}
				else if ( value.startsWith(LAST_UPDATE) )
				{
					String update = parseParameter(LAST_UPDATE, value);
					mTime = Long.valueOf(update);
				}
				else if ( value.startsWith(ProtocolConstants.IMAGE) )
				{
					mImage = parseParameter(ProtocolConstants.IMAGE, value);
				}
			}
		}
	}

	public UserMessage(JSONObject obj)
	{
		super();
		try
		{
			// Required keys are read in this order; a missing one throws JSONException, which is
			// caught and printed, so it and every later field keep their defaults. Only a and r
			// are optional.
			message = obj.getString(MESG);
			mBody	= obj.getString(BODY);
			macAddress = obj.getString(MAC);
			mFrom = obj.getString(FROM);
			mTo = obj.getString(TO);
			bMessageRead = obj.getBoolean(READ);
			mImage = obj.getString(IMAGE);
			if ( obj.has(ADDR) )
				ipAddress = obj.getString(ADDR);
			if ( obj.has(ROOM) )
				mRoom = obj.getString(ROOM);
			mTime	= obj.getLong(TIME);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public JSONObject getJSONObject()
	{
		JSONObject obj = null;
		try
		{
			obj = new JSONObject();
			// org.json's put removes the key for a null value, so unset fields are absent, and the
			// JSONObject constructor then stops at the first missing required key.
			obj.put(MESG, message);
			obj.put(BODY, mBody);
			obj.put(MAC, macAddress);
			obj.put(ADDR, ipAddress);
			obj.put(FROM, mFrom);
			obj.put(TO, mTo);
			obj.put(READ, bMessageRead);
			obj.put(IMAGE, mImage);
			obj.put(ROOM, mRoom);
			obj.put(TIME, mTime);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return obj;
	}
	
	public String getRoom()
	{
		return mRoom;
	}
	
	public String getFrom()
	{
		return mFrom;
	}
	
	public String getTo()
	{
		return mTo;
	}
	
	public long getTimeSent()
	{
		// mTime starts null and is unboxed here, so a time must have been parsed, set or loaded
		// first.
		return mTime;
	}
	
	/**
	 * Record the MAC address and add it to the message
	 * @param mac
	 */
	@Override
	public void addMACAddressParameter(String mac)
	{
		// Also records the MAC, so getMACAddress agrees with the text, which the base version does
		// not do.
		setMACAddress(mac);
		message += DELIMITER + MAC_ADDRESS + mac;
	}

	public void setMessageBody(String value)
	{
		// Each setter appends a new field on every call; the parser keeps the last of duplicates.
		mBody = value;
		message += DELIMITER + ProtocolConstants.BODY + value;
	}
	
	public void setRoom(String value)
	{
		mRoom = value;
		message += DELIMITER + ProtocolConstants.ROOM + value;
	}

	public void setFrom(String value)
	{
		mFrom = value;
		message += DELIMITER + ProtocolConstants.FROM + value;
	}

	public void setTo(String value)
	{
		mTo = value;
		message += DELIMITER + DEVICE + value;
	}

	public void setTime(long time)
	{
		mTime = time;
		message += DELIMITER + LAST_UPDATE + String.valueOf(time);
	}

	public String getMessageBody()
	{
		return mBody;
	}

	public void setImage(String image)
	{
		mImage = image;
		message += DELIMITER + ProtocolConstants.IMAGE + image;
	}

	public String getImage()
	{
		return mImage;
	}

	public boolean isRead()
	{
		return bMessageRead;
	}

	public void setRead(boolean flag)
	{
		// Changes only the field, not the text; the read flag travels only through JSON.
		bMessageRead = flag;
	}
}
