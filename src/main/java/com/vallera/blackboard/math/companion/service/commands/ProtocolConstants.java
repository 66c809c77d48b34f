package com.vallera.blackboard.math.companion.service.commands;

import java.util.StringTokenizer;

public class ProtocolConstants
{

	public static final int BCAST_PORT 				= 11905;  // 0x2e81
	public static final int TRANSMIT_PORT			= 19105;  // 0x4aa1
	public static final String IPV4_MCAST_ADDRESS	= "239.0.6.19";
	public static final String IPV6_MCAST_ADDRESS	= "FEC0:2007:19:6";
	// Message types
	public static final int MESSAGE_READ 			= 1;
	public static final int MESSAGE_WRITE 			= 2;
	public static final int MESSAGE_TOAST 			= 3;
	
	// Parameter delimiters
	public static final String DELIMITER			= "||";
	public static final String BEGIN_LIST			= "[";
	public static final String END_LIST				= "]";
	
	/**
	 * Get the encoded command tag from the argument
	 * @param message
	 * @return the tag following the leading prefix, or null if the message is empty
	 */
	public static String getToken(String message)
	{
		String result = null;
		StringTokenizer st = new StringTokenizer(message, DELIMITER);
		if ( st.hasMoreElements() )
		{
			String token = st.nextToken();
			// Strips two characters, the length of CMD, which also fits R= and E=. For example
			// "R=JR||G=Math" gives "JR". The first token must be at least two characters long.
			result = token.substring(CMD.length());
		}
		return result;
	}

	// Common parameters
	public static final String CMD					= "C=";		// Command follows, begins protocol
	public static final String RESPONSE				= "R=";		// Response follows, begins protocol command
	public static final String ERROR				= "E=";		// Response has error flag set, begins protocol command
	public static final String IMAGE				= "I=";		// Shared image follows
	public static final String ROOM					= "G=";		// Room/Group name follows
	public static final String DEVICE				= "D=";		// String device name is specified in the directive
	public static final String BODY					= "B=";		// Message body (usually an error message)
	public static final String PASS_PHRASE			= "PP=";	// A password associated with the room
	public static final String STUDENT_DEVICE		= "SD=";	// The specified student's device name
	public static final String STUDENT_MAC_ADDR		= "SMAC="; 	// The specified student's MAC address
	/** Current IP Address follows */
	public static final String IP_ADDRESS				= "IP=";
	/** Current MAC Address follows */
	public static final String MAC_ADDRESS			= "MAC=";
	public static final String FROM					= "F=";		// Message From 
	public static final String LAST_UPDATE				= "LU=";	// Message LastUpdated
	public static final String ACK					= "ACK=";	// Acknowledge response
	
	// Sizes
	public static final String SIZE     			= "SIZE=";
	
	
}
