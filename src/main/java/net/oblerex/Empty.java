/*
 * Supplies the shared empty string, used as the default network type.
 */
package net.oblerex;

public abstract class Empty {
	
	public static String emptyString()
	{
		return "";
	}
}
