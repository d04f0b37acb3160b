/*
 * Empty package-private class with no state or behavior beyond a no-argument constructor.
 */
package net.oblerex;

class Reserved
{
	public Reserved()
	{
	}
}
