/*
 * Carries the DS student-discovery exchange: a bare C=DS command, and an R= response giving the
 * room name with the responder's IP and MAC address. Received text flagged as an error, E=
 * included, is not parsed and leaves the room null.
 */
package com.vallera.blackboard.math.companion.service.commands;

import static com.vallera.blackboard.math.companion.service.commands.ProtocolConstants.*;

import java.util.StringTokenizer;

public class DiscoverStudent extends ProtocolCommand
{
	public static final String COMMAND_TAG = "DS";
	
	private String mRoom = null;
	
	public DiscoverStudent()
	{
		message = CMD + COMMAND_TAG;
		mRoom = null;
	}

	public DiscoverStudent(final String data)
	{
		super(data);

		if (isError() == false )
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
				else if ( value.startsWith(ROOM) )
				{
					mRoom = parseParameter(ROOM, value);
				}
			}
		}
	}
	
	/**
	 * Create a response message with no error
	 * @param deviceMACAddress
	 * @param deviceIPAddress
	 * @param roomName
	 */
	public DiscoverStudent(final String deviceMACAddress, final String deviceIPAddress, final String roomName)
	{
		// The parser matches fields by prefix, so order is free; IP and MAC go only into the text,
		// not the inherited fields.
		message = RESPONSE + DiscoverStudent.COMMAND_TAG;
		mRoom = roomName;
		this.addRoomParameter(mRoom);
		this.addIPAddressParameter(deviceIPAddress);
		this.addMACAddressParameter(deviceMACAddress);
	}

	/*
	 * Access methods
	 */
	public String getRoom()
	{
		return mRoom;
	}

}
