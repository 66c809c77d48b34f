/*
 * Carries the WU wake-up command, which names a device and its MAC address. The two-string
 * constructor composes it and records both values; the one-string constructor parses device, IP
 * and MAC from received text unless the base class flagged an error, E= included.
 */
package com.vallera.blackboard.math.companion.service.commands;

import static com.vallera.blackboard.math.companion.service.commands.ProtocolConstants.*;

import java.util.StringTokenizer;

public class WakeUp extends ProtocolCommand
{
	public static final String COMMAND_TAG		= "WU";
	
	// Data fields
	private String deviceName = null;

	public WakeUp(final String data)
	{
		super(data);
		
		if ( isError() == false )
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
			}
		}
	}
	
	/**
	 * Create a wake-up command
	 * @param MACAddress
	 * @param name
	 */
	public WakeUp(final String MACAddress, final String name)
	{
		message = CMD + COMMAND_TAG;
		deviceName = name;
		setMACAddress(MACAddress);
		// Device first, then MAC; the parser matches by prefix, so order is free.
		this.addDeviceParameter(name);
		this.addMACAddressParameter(MACAddress);
	}

	/*
	 * Access methods
	 */
	
	public String getDeviceName()
	{
		return deviceName;
	}
}
