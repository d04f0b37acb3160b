/*
 * Lists the four directions a media stream can take, one for each SDP direction attribute.
 */
package net.oblerex;

/**
 * The direction a stream's media flows in, as the SDP direction attributes name it.
 */
public enum MediaDirection
{
	SendReceive,
	SendOnly,
	ReceiveOnly,
	Inactive
}
