/*
 * An Indication message whose transaction id comes from generateTransactionId at construction.
 */
package net.oblerex;

class ChannelDataRequest extends ChannelDataResponse
{
	public ChannelDataRequest()
	{
		super(MessageType.Indication, generateTransactionId());
	}
}
