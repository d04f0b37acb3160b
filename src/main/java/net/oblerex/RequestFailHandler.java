/*
 * Adapts a Callback2 to send-failed events on the stream path: invoke casts its argument to
 * SendFailedEvent2 and passes it to MessageBroker.dispatchRequestSendFailed, and any exception is
 * swallowed.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.SendFailedEvent2;

class RequestFailHandler extends Callback2
{
	final MessageBroker broker;
	final MessageBroker owner;

	RequestFailHandler(MessageBroker owner, MessageBroker broker)
	{
		super();
		this.owner = owner;
		this.broker = broker;
	}

	public void onRequestFailed(SendFailedEvent2 event)
	{
		try
		{
			MessageBroker.dispatchRequestSendFailed(this.broker, event);
		}
		catch(final Exception ex)
		{
		}
	}

	@Override
	public void invoke(Object value)
	{
		onRequestFailed((SendFailedEvent2)value);
	}
}
