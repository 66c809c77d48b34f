package com.vallera.blackboard.math.companion.service.commands;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Base of all protocol messages. A message is a two-character type prefix (C=, R= or E=), the
 * command tag, then "||"-separated key=value parameters, for example C=CR||G=Math||D=Tab1||PP=.
 * The add methods append to message in call order.
 */
public class ProtocolCommand 
{
	private boolean bIsError		= false;
	private boolean bIsResponse		= false;

	// data
	protected String macAddress = null;
	protected String ipAddress = null;
	protected String message = null;
	
	public ProtocolCommand()
	{
	}

	public ProtocolCommand(final String messageData)
	{
		message = messageData;
		decodeMessageType();
	}
	
	public String getMACAddress()
	{
		return macAddress;
	}
	
	protected void setMACAddress(String macAddr)
	{
		macAddress = macAddr;
	}

	public String getIPAddress()
	{
		return ipAddress;
	}

	protected void setIPAddress(String ipAddr)
	{
		ipAddress = ipAddr;
	}
	
	/**
	 * Add parameter to command
	 * @param ipAddr
	 */
	public void addIPAddressParameter(String ipAddr)
	{
		message += ProtocolConstants.DELIMITER + ProtocolConstants.IP_ADDRESS + ipAddr;
	}

	/*
	 * Access methods
	 */
	
	public String getCommand()
	{
		return message;
	}

	public void addRoomParameter(String room)
	{
		message += ProtocolConstants.DELIMITER + ProtocolConstants.ROOM + room;
	}
	
	public void addDeviceParameter(String device)
	{
		message += ProtocolConstants.DELIMITER + ProtocolConstants.DEVICE + device;
	}

	public void addRoomPassWordParameter(String pw)
	{
		// If we have no password, just send an empty string
		if ( pw == null )
			pw = "";
		message += ProtocolConstants.DELIMITER + ProtocolConstants.PASS_PHRASE + pw;
	}

	public void addMACAddressParameter(String mac)
	{
		message += ProtocolConstants.DELIMITER + ProtocolConstants.MAC_ADDRESS + mac;
	}

	protected void parseIPAddress(String parameter)
	{
		ipAddress = parameter.replace(ProtocolConstants.IP_ADDRESS, "").trim();
	}
	
	protected void parseMACAddress(String parameter)
	{
		macAddress = parameter.replace(ProtocolConstants.MAC_ADDRESS, "").trim();
	}
	
	protected String parseParameter(String parameter, String field)
	{
		// Removes every occurrence of the prefix in the field, not only the leading one, then
		// trims spaces. A bare "PP=" gives an empty string.
		return field.replace(parameter, "").trim();
	}

	/**
	 * Parse a list of strings contained between [/] and delimited by a comma
	 * @param parameter
	 * @return the list, or null when no brackets are found
	 */
	protected ArrayList<String> parseStringList(String parameter)
	{
		ArrayList<String> result = null;
		int startList = parameter.indexOf("[");
		int endList = parameter.indexOf("]");
		if ( (startList != -1) && (endList != -1) )
		{
			// Names must not contain commas. "[]" yields a list holding one empty string, because
			// splitting an empty string returns one element.
			String content = parameter.substring(startList+1, endList);
			result = new ArrayList<String>(Arrays.asList(content.split(",")));
		}
		return result;
	}
	
	/*
	 * Command decoding
	 */
	protected void decodeMessageType()
	{
		// A null message, or one shorter than two characters, is an error. E= is a response with the
		// error flag set, whose fields subclasses still parse; anything else but C= and R= sets the
		// error flag, and subclasses then skip field parsing.
		if ( (message == null) || (message.length() < 2))
		{
			setIsError(true);
		}
		else
		{
			// For a command, the message starts with C=, a response starts with R=
			if ( message.startsWith(ProtocolConstants.CMD) )
			{
				setIsResponse(false);
			}
			else if ( message.startsWith(ProtocolConstants.RESPONSE) )
			{
				setIsResponse(true);
			}
			else if ( message.startsWith(ProtocolConstants.ERROR) )
			{
				setIsResponse(true);
				setIsError(true);
			}
			else
			{
				setIsError(true);
			}
		}
	}
	

	protected void setIsResponse(boolean flag)
	{
		bIsResponse = flag;
	}
	
	public boolean isResponse()
	{
		return bIsResponse;
	}

	protected void setIsError(boolean flag)
	{
		bIsError = flag;
	}
	
	public boolean isError()
	{
		return bIsError;
	}
}
