/*
 * Abstract base whose subclasses report readiness and connection state as two booleans.
 */
package net.oblerex;

public abstract class StateProbe
{
	protected StateProbe()
	{
	}
	
	public abstract boolean isReady();
	
	public abstract boolean isConnected();
}
