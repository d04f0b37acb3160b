/*
 * Maps a candidate to its SDP type token by runtime class. The tests run in the order relayed,
 * server-reflexive, peer-reflexive, so an object matching more than one gets the first.
 */
package net.oblerex;

/**
 * The ICE candidate type names (as the SDP "typ" token writes them), and the type of a candidate.
 */
class CandidateTypeNames
{
	public static String host()
	{ return "host"; }

	public static String serverReflexive()
	{ return "srflx"; }

	public static String peerReflexive()
	{ return "prflx"; }

	public static String relayed()
	{ return "relay"; }

	/**
	 * Relayed and server-reflexive candidates come from the servers, peer-reflexive ones from the
	 * checks; any other candidate is a host candidate. Null gives null.
	 */
	public static String typeOf(Request candidate)
	{
		if (candidate == null)
		{
			return null;
		}
		if (candidate instanceof RelayedCandidate)
		{
			return relayed();
		}
		if (candidate instanceof ServerReflexiveCandidate)
		{
			return serverReflexive();
		}
		if (candidate instanceof ForwardedMessage)
		{
			return peerReflexive();
		}
		// Anything not matching the three classes, plain Request objects included, is a host
		// candidate.
		return host();
	}
}
