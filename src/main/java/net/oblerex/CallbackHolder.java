/*
 * Holds the three result callbacks of an offer or answer creation next to the key-value pairs of
 * the AttributeMap it extends. getState hands those pairs back as a copy, so later puts do not
 * show in an earlier snapshot; every callback is null until set.
 */
package net.oblerex;

import java.util.HashMap;

import codec.binary.AttributeMap;
import codec.binary.Callback2;

/**
 * What IceAgent.create takes: the callbacks for a created offer or answer. onError hears the
 * local description (a CheckDescriptor), onSuccess the end of the create, onFailure its error. The
 * caller's own values (getState) travel through to every result.
 */
class CallbackHolder extends AttributeMap
{
	private Callback2 onSuccess;
	private Callback2 onFailure;
	private Callback2 onError;

	public CallbackHolder()
	{
	}

	/**
	 * A snapshot of the values put on this request.
	 */
	public HashMap getState()
	{ return copyValues(); }

	public Callback2 getOnSuccess()
	{ return onSuccess; }

	public void setOnSuccess(Callback2 value)
	{ onSuccess = value; }

	public Callback2 getOnFailure()
	{ return onFailure; }

	public void setOnFailure(Callback2 value)
	{ onFailure = value; }

	public Callback2 getOnError()
	{ return onError; }

	public void setOnError(Callback2 value)
	{ onError = value; }
}
