/*
 * Supplies the standard DTLS record content-type codes, 20 through 23, and maps a code to its
 * name.
 */
package net.oblerex;

class DtlsContentType
{
	public static int alertType()
	{
		return 21;
	}

	public static int applicationDataType()
	{
		return 23;
	}

	public static int changeCipherSpecType()
	{
		return 20;
	}

	/**
	 * Codes are compared one by one: 22 gives "Handshake", while 24 matches none and gives
	 * "Unknown".
	 */
	public static String typeName(int contentType)
	{
		if(contentType == changeCipherSpecType())
		{
			return "ChangeCipherSpec";
		}
		else if(contentType == alertType())
		{
			return "Alert";
		}
		else if(contentType == handshakeType())
		{
			return "Handshake";
		}
		else if(contentType == applicationDataType())
		{
			return "ApplicationData";
		}
		else
		{
			return "Unknown";
		}
	}

	public static int handshakeType()
	{
		return 22;
	}

	// The names MediaTransport uses.
	public static int changeCipherSpec()
	{
		// These aliases return the same codes, 20 and 22.
		return changeCipherSpecType();
	}

	public static int handshake()
	{
		return handshakeType();
	}
}
