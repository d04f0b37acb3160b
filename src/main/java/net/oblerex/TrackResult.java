/*
 * Has no fields of its own; setState passes the request's map to the inherited setValues.
 */
package net.oblerex;

import java.util.HashMap;

import codec.binary.AttributeMap;

/**
 * A finished create, carrying the request's values.
 */
class TrackResult extends AttributeMap
{
	public TrackResult()
	{
	}

	void setState(HashMap state)
	{ setValues(state); }
}
