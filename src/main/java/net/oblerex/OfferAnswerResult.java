/*
 * Reports an accepted offer or answer. setState copies the request's values in, so callers see
 * their own values on the result.
 */
package net.oblerex;

import java.util.HashMap;

import codec.binary.AttributeMap;

/**
 * An accepted offer or answer, with the request's values.
 */
class OfferAnswerResult extends AttributeMap
{
	private ErrorKind offerAnswer;

	public OfferAnswerResult()
	{
	}

	public ErrorKind getOfferAnswer()
	{ return offerAnswer; }

	void setOfferAnswer(ErrorKind value)
	{ offerAnswer = value; }

	void setState(HashMap state)
	{ setValues(state); }
}
