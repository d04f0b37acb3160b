/*
 * Reuses the caller's transaction id; true gives SuccessResponse and false gives ErrorResponse.
 */
package net.oblerex;

class DataSuccess extends DataRequest
{
	public DataSuccess(byte[] transactionId, boolean success)
	{
		super(success ? MessageType.SuccessResponse : MessageType.ErrorResponse, transactionId);
	}
}
