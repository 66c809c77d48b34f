/*
 * Carries the SW synchronisation exchange between a student device and a room: a command names the
 * room, device and MAC, and a reply adds an optional B= body and LU= last-update number or becomes
 * an E= error with a B= text. One constructor parses received text; the others compose a command,
 * a reply from explicit values, or a reply copied from a received command's room, device and MAC.
 * Each composing constructor fills the room, device and MAC fields too, and field order in the
 * text does not matter to the parser.
 */
package com.vallera.blackboard.math.companion.service.commands;

import static com.vallera.blackboard.math.companion.service.commands.ProtocolConstants.*;

import java.util.StringTokenizer;

public class SynchroizeStudent extends ProtocolCommand
{
	public static final String COMMAND_TAG	= "SW";
	
	// Data fields
	private String mRoom = null;
	private String studentName = null;
	private String mBody = null;
	private long mLastUpdated = 0;
	
	public SynchroizeStudent(final String data)
	{
		super(data);
		
		// E= replies are parsed too, so an error's B= text lands in mBody and is returned by
		// getError.
		if ( (isError() == false) || isResponse() )
		{
			StringTokenizer st = new StringTokenizer(message, DELIMITER );
			while ( st.hasMoreElements() )
			{
				String value = st.nextToken();
				if ( value.startsWith(DEVICE) )
				{
					studentName = parseParameter(DEVICE, value);
				}
				else if ( value.startsWith(ROOM) )
				{
					mRoom = parseParameter(ROOM, value);
				}
				else if ( value.startsWith(BODY) )
				{
					mBody = parseParameter(BODY, value);
				}
				else if ( value.startsWith(MAC_ADDRESS) )
				{
					setMACAddress(parseParameter(MAC_ADDRESS, value));
				}
				else if ( value.startsWith(LAST_UPDATE) )
				{
					String update = parseParameter(LAST_UPDATE, value);
					// Long.valueOf throws NumberFormatException on a non-numeric LU value, which
					// escapes the constructor.
					mLastUpdated = Long.valueOf(update);
				}
			}
		}
	}
	
	/**
	 * Create a command
	 * @param MACAddress
	 * @param userName
	 * @param roomName
	 */
	public SynchroizeStudent(final String MACAddress, final String userName, final String roomName)
	{
		message = CMD + COMMAND_TAG;
		mRoom = roomName;
		studentName = userName;
		this.addRoomParameter(mRoom);
		this.addDeviceParameter(studentName);
		this.addMACAddressParameter(MACAddress);
		setMACAddress(MACAddress);
	}
	
	public SynchroizeStudent(final String MACAddress, final String devName, final String roomName, final String errorMessage)
	{
		mRoom = roomName;
		studentName = devName;
		setMACAddress(MACAddress);
		if ( errorMessage == null )
		{
			message = RESPONSE + COMMAND_TAG;
			this.addMACAddressParameter(MACAddress);
			this.addRoomParameter(mRoom);
			this.addDeviceParameter(studentName);
		}
		else
		{
			message =  ERROR + COMMAND_TAG;
			this.addRoomParameter(mRoom);
			this.addMACAddressParameter(MACAddress);
			this.addDeviceParameter(studentName);
			message += DELIMITER + BODY + errorMessage; 
		}
	}
	
	public SynchroizeStudent(final String MACAddress, final String devName, final String roomName, 
			final String body, final long lastUpdated)
	{
		mRoom = roomName;
		studentName = devName;
		setMACAddress(MACAddress);
		
		// Create a response
		message = RESPONSE + COMMAND_TAG;
		this.addRoomParameter(mRoom);
		this.addMACAddressParameter(MACAddress);
		this.addDeviceParameter(studentName);
		// A null body and a zero timestamp are left out, and a missing LU parses back as 0, so
		// zero round-trips; e.g. body hi and 42 give R=SW||G=r1||MAC=m1||D=s1||B=hi||LU=42.
		if ( body != null )
			message += DELIMITER + BODY + body;
		if ( lastUpdated != 0 )
			message += DELIMITER + LAST_UPDATE + String.valueOf(lastUpdated);
	}

    /*
     * Build a response (or error) to a received SynchroizeStudent command.
     */
	public SynchroizeStudent(SynchroizeStudent command, final String errorMessage)
	{
		// The received command must not be null; a field it lacks is written as the text null,
		// e.g. G=null, since string concatenation renders null that way.
		mRoom = command.getRoom();
		studentName = command.getDeviceName();
		this.setMACAddress(command.getMACAddress());
		
		if ( errorMessage == null )
		{
			message = RESPONSE + COMMAND_TAG;
			this.addMACAddressParameter(command.getMACAddress());
			this.addRoomParameter(mRoom);
			this.addDeviceParameter(studentName);
		}
		else
		{
			message =  ERROR + COMMAND_TAG;
			this.addRoomParameter(mRoom);
			this.addMACAddressParameter(command.getMACAddress());
			this.addDeviceParameter(studentName);
			message += DELIMITER + BODY + errorMessage; 
		}
	}
	
	/**
	 * Build a response to a received SynchroizeStudent command.
	 * @param command
	 * @param body
	 * @param lastUpdated
	 */
	public SynchroizeStudent(SynchroizeStudent command, final String body, final long lastUpdated)
	{
		mRoom = command.getRoom();
		studentName = command.getDeviceName();
		setMACAddress(command.getMACAddress());
		
		message = RESPONSE + COMMAND_TAG;
		this.addRoomParameter(mRoom);
		this.addMACAddressParameter(command.getMACAddress());
		this.addDeviceParameter(studentName);
		if ( body != null )
			message += DELIMITER + BODY + body;
		if ( lastUpdated != 0 )
			message += DELIMITER + LAST_UPDATE + String.valueOf(lastUpdated);
	}
	
	/*
	 * Access methods
	 */
	public void setLastUpdated(long lastUpdated)
	{
		mLastUpdated = lastUpdated;
		// Appends a further LU field; if one was already written, the parser keeps whichever comes
		// last.
		message += DELIMITER + LAST_UPDATE + String.valueOf(mLastUpdated);
	}
	
	public long getLastUpdated()
	{
		return mLastUpdated;
	}

	public String getDeviceName()
	{
		return studentName;
	}

	public String getRoom() 
	{
		return mRoom;
	}
	
	public String getError() 
	{
		return mBody;
	}

	/**
	 * Same field as getError: the B= value is the body on replies and the error text on E=
	 * replies.
	 */
	public String getMessage() 
	{
		return mBody;
	}


}
