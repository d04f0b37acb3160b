/*
 * Abstract Message subtype that passes its type and transaction id straight to Message.
 */
package net.oblerex;

abstract class ChannelDataResponse extends Message
{
	public ChannelDataResponse(MessageType messageType, byte[] transactionId)
	{
		super(messageType, transactionId);
	}
}
