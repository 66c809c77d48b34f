/*
 * Builds and parses the CR room-creation message: a C=, R= or E= prefix plus tag, then
 * ||-separated G= room, D= device, PP= pass phrase and, on errors, a B= text. The one-string
 * constructor reads received text into fields; the other two compose a command or a reply and also
 * fill the room, device and pass-phrase fields.
 */
package com.vallera.blackboard.math.companion.service.commands;

import static com.vallera.blackboard.math.companion.service.commands.ProtocolConstants.*;

import java.util.StringTokenizer;

public class CreateRoom extends ProtocolCommand
{
	public static final String COMMAND_TAG	= "CR";
	
	// Data fields
	private String mRoom = null;
	private String deviceName = null;
	private String mRoomPW = null;
	private String mErrMessage = null;

	/**
	 * Parse a received message
	 * @param data
	 */
	public CreateRoom(final String data)
	{
		super(data);

		// E= text sets both flags and is still parsed, so an error's B= text reaches getError;
		// null or unknown-prefix text is skipped.
		if ( (isError() == false) || isResponse() )
		{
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
				else if (value.startsWith(PASS_PHRASE))
				{
					mRoomPW = parseParameter(PASS_PHRASE, value);
				}
				else if (value.startsWith(BODY))
				{
					mErrMessage = parseParameter(BODY, value);
				}
			}
		}
}

	public CreateRoom(final String devName, final String roomName, final String roomPW)
	{
		message = CMD + COMMAND_TAG;
		mRoom = roomName;
		this.deviceName = devName;
		mRoomPW = roomPW;
		this.addRoomParameter(mRoom);
		this.addDeviceParameter(this.deviceName);
		// With a null pass phrase this gives C=CR||G=math||D=tab1||PP=, which parses back to an
		// empty pass phrase rather than null.
		this.addRoomPassWordParameter(mRoomPW);
	}

	public CreateRoom(final String devName, final String roomName, final String roomPW, final String errorMessage)
	{
		mRoom = roomName;
		this.deviceName = devName;
		mRoomPW = roomPW;
		if ( errorMessage == null )
		{
			message = RESPONSE + COMMAND_TAG;
			this.addRoomParameter(mRoom);
			this.addDeviceParameter(this.deviceName);
			this.addRoomPassWordParameter(mRoomPW);
		}
		else
		{
			message =  ERROR + COMMAND_TAG;
			this.addRoomParameter(mRoom);
			this.addDeviceParameter(this.deviceName);
			this.addRoomPassWordParameter(mRoomPW);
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
	
	public String getRoomPW()
	{
		return mRoomPW;
	}

	public String getError() 
	{
		return mErrMessage;
	}

}
