/*
 * Abstract Message subtype that hands its type and transaction id unchanged to Message.
 */
package net.oblerex;

abstract class DataRequest extends Message
{
	public DataRequest(MessageType messageType, byte[] transactionId)
	{
		super(messageType, transactionId);
	}
}
