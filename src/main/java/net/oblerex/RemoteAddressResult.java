package net.oblerex;

/**
 * The final notice of a permission request.
 */
class RemoteAddressResult extends RemoteAddressHolder
{
}
