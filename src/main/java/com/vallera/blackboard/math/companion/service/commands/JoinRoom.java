/*
 * Carries the JR join exchange. Received text, E= replies included, is parsed into room, device,
 * pass phrase, student device and MAC, addresses and ACK. A reply comes from the four-string
 * constructor followed by one setError call, which appends the ACK and may turn it into an error.
 */
package com.vallera.blackboard.math.companion.service.commands;

import static com.vallera.blackboard.math.companion.service.commands.ProtocolConstants.*;

import java.util.StringTokenizer;

public class JoinRoom extends ProtocolCommand
{
	public static final String COMMAND_TAG		= "JR";
	public static final String ACK_ACCEPTED	 	= "a";
	
	private String mRoom = null;
	private String mDeviceName = null;
	private String mStudentDevice = null;
	private String mStudentMAC = null;
	private String mPW = null;
	private String mACK = null;

	public JoinRoom()
	{
		message = CMD + COMMAND_TAG;
	}

	public JoinRoom(final String data)
	{
		super(data);

		if ( (isError() == false) || isResponse() )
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
				else if ( value.startsWith(DEVICE) )
				{
					mDeviceName = parseParameter(DEVICE, value);
				}
				else if ( value.startsWith(ROOM) )
				{
					mRoom = parseParameter(ROOM, value);
				}
				else if ( value.startsWith(PASS_PHRASE) )
				{
					mPW = parseParameter(PASS_PHRASE, value);
				}
				else if ( value.startsWith(STUDENT_DEVICE) )
				{
					mStudentDevice = parseParameter(STUDENT_DEVICE, value);
				}
				else if ( value.startsWith(STUDENT_MAC_ADDR) )
				{
					mStudentMAC = parseParameter(STUDENT_MAC_ADDR, value);
				}
				else if ( value.startsWith(ACK) )
				{
					mACK = parseParameter(ACK, value);
				}
			}
		}
	}

	/**
	 * Values go only into the text: the teacher device is sent as the G= room and the student MAC
	 * as plain MAC=, so this object's getters return null, while a receiver reads them via
	 * getRoom, getDeviceName and getMACAddress.
	 */
	public JoinRoom(final String studentMAC, final String studentDevice, final String teacherDevice, final String pw)
	{
		message = RESPONSE + COMMAND_TAG;
		this.addRoomParameter(teacherDevice);
		this.addDeviceParameter(studentDevice);
		this.addMACAddressParameter(studentMAC);
		this.addRoomPassWordParameter(pw);
	}

	public String getRoom()
	{
		return mRoom;
	}

	public String getDeviceName()
	{
		return mDeviceName;
	}

	public String getACK()
	{
		return mACK;
	}

	/**
	 * True for any non-empty ACK, so an error text counts as well as ACK_ACCEPTED.
	 */
	public boolean isACK()
	{
		boolean result = false;
		if ( (mACK != null) && (mACK.length() > 0 ) )
		{
			result = true;
		}
		return result;
	}

	/**
	 * Append the acknowledgement: accepted when error is null, otherwise
	 * the message becomes an error carrying the given reason
	 * @param error
	 */
	public void setError(String error)
	{
		if ( error == null )
		{
			mACK = ACK_ACCEPTED;
		}
		else 
		{
			// String.replace changes every R= in the text, not only the leading one.
			message = message.replace(RESPONSE, ERROR);
			mACK = error;
		}
		// E.g. a reply plus setError(null) ends in ||ACK=a; a second call appends another ACK, and
		// the parser keeps the last.
		message += DELIMITER + ACK + mACK;
	}

	public String getPassWord()
	{
		return mPW;
	}

	public String getStudentDevice()
	{
		if ( mStudentDevice == null )
		{
			// Falls back to Unknown@ plus the IP, giving Unknown@null when no IP was parsed, and
			// caches that value.
			mStudentDevice = "Unknown" + "@" + getIPAddress();
		}
		return mStudentDevice;
	}

	public String getStudentMAC()
	{
		return mStudentMAC;
	}
	
	public void addStudentDeviceParameter(String device)
	{
		message += DELIMITER + STUDENT_DEVICE + device;
	}

	public void addStudentMACParameter(String mac)
	{
		message += DELIMITER + STUDENT_MAC_ADDR + mac;
	}
}
