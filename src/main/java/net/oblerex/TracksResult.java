/*
 * Carries an ErrorKind and the accepted streams, alongside the values that setState copies in
 * through setValues. The streams array is stored by reference, so later changes to the caller's
 * array show through.
 */
package net.oblerex;

import java.util.HashMap;

import codec.binary.AttributeMap;

/**
 * The streams of an accepted offer or answer, with the request's description and values.
 */
class TracksResult extends AttributeMap
{
	private ErrorKind offerAnswer;
	private IceMediaStream[] tracks;

	public TracksResult()
	{
	}

	public ErrorKind getOfferAnswer()
	{ return offerAnswer; }

	void setOfferAnswer(ErrorKind value)
	{ offerAnswer = value; }

	public IceMediaStream[] getTracks()
	{ return tracks; }

	void setTracks(IceMediaStream[] value)
	{ tracks = value; }

	void setState(HashMap state)
	{ setValues(state); }
}
