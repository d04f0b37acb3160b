/*
 * Attribute map holding one State, unset until the package-private setState stores one.
 */
package net.oblerex;

import codec.binary.AttributeMap;

class StateHolder extends AttributeMap
{
	private State state;

	public StateHolder()
	{
	}

	public State getState()
	{
		return state;
	}

	void setState(State value)
	{
		this.state = value;
	}
}
