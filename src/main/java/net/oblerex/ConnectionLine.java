/*
 * Parses and writes an SDP connection line; the address can be replaced after parsing, and
 * toString rebuilds the line from the fields.
 */
package net.oblerex;

import codec.binary.Messages;

/**
 * An SDP connection line, "c=networkType addressType address".
 */
public class ConnectionLine
{
	private String networkType;
	private String addressType;
	private String address;

	public static ConnectionLine parse(String line)
	{
		// substring(2) drops the leading c= without checking it. For c=IN IP4 A the parts are IN,
		// IP4 and A. Extra parts are ignored, and fewer than three fail with
		// ArrayIndexOutOfBoundsException.
		String[] parts = Messages.split(line.substring(2), new char[] { ' ' });
		return new ConnectionLine(parts[0], parts[1], parts[2]);
	}

	public ConnectionLine(String networkType, String addressType, String address)
	{
		this.networkType = networkType;
		this.addressType = addressType;
		this.address = address;
	}

	public String getNetworkType()
	{
		return networkType;
	}

	public String getAddressType()
	{
		return addressType;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String value)
	{
		address = value;
	}

	@Override
	public String toString()
	{
		return Messages.concat("c=", getNetworkType(), " ", getAddressType(), " ", getAddress());
	}
}
