/*
 * Picks the SDP address type by checking the address for a colon.
 */
package net.oblerex;

/**
 * SDP address types.
 */
class AddressTypes
{
	/**
	 * IP6 for an address with a colon, otherwise IP4.
	 */
	public static String addressTypeOf(String address)
	{
		return (address.indexOf(':') == -1) ? "IP4" : "IP6";
	}
}
