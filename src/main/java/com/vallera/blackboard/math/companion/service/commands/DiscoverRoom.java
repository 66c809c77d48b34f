/*
 * Carries the DR room-discovery exchange: a bare C=DR command goes out, and the R= response lists
 * room names in a G=[a,b] field. Received text is parsed for IP, MAC, device name and room list;
 * E= and unrecognised text is not parsed, so these stay null.
 */
package com.vallera.blackboard.math.companion.service.commands;

import static com.vallera.blackboard.math.companion.service.commands.ProtocolConstants.*;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class DiscoverRoom  extends ProtocolCommand
{
	public static final String COMMAND_TAG		= "DR";
	
	ArrayList<String> roomList = null;

	// Data fields
	private String deviceName = null;

	/**
	 * Create a local command
	 */
	public DiscoverRoom()
	{
		message = CMD + COMMAND_TAG;
		roomList = null;

		deviceName = null;
	}

	/**
	 * Parse a received message
	 * @param data
	 */
	public DiscoverRoom(final String data)
	{
		super(data);

		if (isError() == false )
		{
			StringTokenizer st = new StringTokenizer(message, DELIMITER);
			while (st.hasMoreElements())
			{
				String value = st.nextToken();
				if (value.startsWith(IP_ADDRESS))
				{
					this.parseIPAddress(value);
				}
				else if (value.startsWith(MAC_ADDRESS))
				{
					this.parseMACAddress(value);
				}
				else if (value.startsWith(DEVICE))
				{
					this.deviceName = parseParameter(DEVICE, value);
				}
				else if (value.startsWith(ROOM))
				{
					// Gives null when the brackets are missing; an empty [] splits into one empty
					// string.
					roomList = parseStringList(value);
				}
			}
		}
	}
	
	/**
	 * Create a response message with no error
	 * @param list
	 */
	public DiscoverRoom(final ArrayList<String> list)
	{
		message = RESPONSE + COMMAND_TAG;
		this.addRoomsToMessage(list);
		roomList = list;
	}

	/*
	 * Access methods
	 */
	public ArrayList<String> getRooms()
	{
		return roomList;
	}
	

	public String getDeviceName()
	{
		return deviceName;
	}

	/**
	 * Appends ||G=[...] with names joined by commas, skipping names of length 0 or 1; e.g. [A1, x,
	 * B2] gives ||G=[A1,B2]. Names must not hold commas or brackets, which the parser splits on.
	 */
	public void addRoomsToMessage(ArrayList<String> list)
	{
		boolean bDidFirst = false;
		message += DELIMITER + ROOM + BEGIN_LIST;
		for ( int index = 0; index < list.size(); index++)
		{
			if ( list.get(index).length() > 1 )
			{
				if ( bDidFirst )
					message += ",";
				message += list.get(index);
				bDidFirst = true;
			}
		}
		message += END_LIST;
	}
}
