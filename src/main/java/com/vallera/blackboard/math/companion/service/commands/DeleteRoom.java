/*
 * Builds and parses the RR message, which names a room and device with G= and D= fields, plus a B=
 * text when it is an error. The one-string constructor fills the fields from received text, the
 * two-string one composes a command, and the three-string one composes a response, or an error
 * when a text is given.
 */
package com.vallera.blackboard.math.companion.service.commands;

import static com.vallera.blackboard.math.companion.service.commands.ProtocolConstants.*;

import java.util.StringTokenizer;

public class DeleteRoom extends ProtocolCommand
{
	public static final String COMMAND_TAG	= "RR";
	
	// Data fields
	private String mRoom = null;
	private String deviceName = null;
	private String mErrMessage = null;

	/**
	 * Parse a received message
	 * @param data
	 */
	public DeleteRoom(final String data)
	{
		super(data);

		if ( (isError() == false) || isResponse() )
		{
			// StringTokenizer treats each '|' of the || delimiter as a separator and drops empty
			// tokens, so a value containing '|' would be split; the leading tag token matches no
			// prefix and is skipped.
			StringTokenizer st = new StringTokenizer(message, DELIMITER);
			while (st.hasMoreElements())
			{
				String value = st.nextToken();
				if (value.startsWith(DEVICE))
				{
					this.deviceName = parseParameter(DEVICE, value);
				}
				else if (value.startsWith(ROOM))
				{
					mRoom = parseParameter(ROOM, value);
				}
				else if (value.startsWith(BODY))
				{
					mErrMessage = parseParameter(BODY, value);
				}
			}
		}
}

	public DeleteRoom(final String devName, final String roomName)
	{
		message = CMD + COMMAND_TAG;
		mRoom = roomName;
		this.deviceName = devName;
		this.addRoomParameter(mRoom);
		this.addDeviceParameter(this.deviceName);
	}

	public DeleteRoom(final String devName, final String roomName, final String errorMessage)
	{
		mRoom = roomName;
		this.deviceName = devName;
		if ( errorMessage == null )
		{
			message = RESPONSE + COMMAND_TAG;
			this.addRoomParameter(mRoom);
			this.addDeviceParameter(this.deviceName);
		}
		else
		{
			message =  ERROR + COMMAND_TAG;
			this.addRoomParameter(mRoom);
			this.addDeviceParameter(this.deviceName);
			message += DELIMITER + BODY + errorMessage; 
		}
	}

	public String getDeviceName()
	{
		return deviceName;
	}

	public String getRoom() 
	{
		return mRoom;
	}
	

	public String getError() 
	{
		return mErrMessage;
	}

}
