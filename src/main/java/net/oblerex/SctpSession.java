/*
 * Builds a MediaLine that always carries exactly one format, passing the media type, port and
 * protocol through unchanged.
 */
package net.oblerex;

/**
 * The media line of an SCTP data section, "m=application port DTLS/SCTP format", whose one
 * format is the SCTP port that the sctpmap attribute names.
 */
public class SctpSession extends MediaLine
{
	/**
	 * Returns the fixed text "DTLS/SCTP" for callers to use when building the line.
	 */
	public static String getDefaultFormat()
	{
		return "DTLS/SCTP";
	}

	public SctpSession(String mediaType, int port, String protocol, String format)
	{
		// The single format is wrapped in a one-element array because MediaLine takes a list of
		// formats.
		super(mediaType, port, protocol, new String[] { format });
	}
}
