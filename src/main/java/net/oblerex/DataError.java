/*
 * A Request message that takes its transaction id from generateTransactionId for each instance.
 */
package net.oblerex;

class DataError extends DataRequest
{
	public DataError()
	{
		super(MessageType.Request, generateTransactionId());
	}
}
