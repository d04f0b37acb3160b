/*
 * Bundles an offer-or-answer value with three callbacks and any extra values stored through
 * AttributeMap. getState hands those values on, so a result can carry them back to the caller.
 */
package net.oblerex;

import java.util.HashMap;

import codec.binary.AttributeMap;
import codec.binary.Callback2;

/**
 * What IceAgent.accept takes: the remote offer or answer, and the callbacks that hear how it went.
 * The caller's own values (getState) travel through to every result.
 */
class OfferAnswerRequest extends AttributeMap
{
	/**
	 * Set only by the constructor and never changed, since there is no setter, so the kind of
	 * request is fixed for its lifetime.
	 */
	private ErrorKind offerAnswer;
	private Callback2 successCallback;
	private Callback2 failureCallback;
	private Callback2 descriptionCallback;

	public OfferAnswerRequest(ErrorKind offerAnswer)
	{
		this.offerAnswer = offerAnswer;
	}

	public ErrorKind getOfferAnswer()
	{ return offerAnswer; }

	/**
	 * A snapshot of the values put on this request.
	 */
	public HashMap getState()
	{ return copyValues(); }

	public Callback2 getSuccessCallback()
	{ return successCallback; }

	public void setSuccessCallback(Callback2 value)
	{ successCallback = value; }

	public Callback2 getFailureCallback()
	{ return failureCallback; }

	public void setFailureCallback(Callback2 value)
	{ failureCallback = value; }

	/**
	 * Hears the streams once the offer or answer is applied (a TracksResult).
	 */
	public Callback2 getDescriptionCallback()
	{ return descriptionCallback; }

	public void setDescriptionCallback(Callback2 value)
	{ descriptionCallback = value; }
}
