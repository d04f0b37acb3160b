/*
 * Adapts a Callback2 to request send-failed events on the socket path: invoke casts its argument
 * to SendFailedEvent2 and passes it to MessageBroker.dispatchRequestSendFailed, and exceptions are
 * swallowed.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.SendFailedEvent2;

class SendFailHandler extends Callback2
{
	final MessageBroker broker;
	final MessageBroker owner;

	SendFailHandler(MessageBroker owner, MessageBroker broker)
	{
		super();
		this.owner = owner;
		this.broker = broker;
	}

	public void onSendFailed(SendFailedEvent2 event)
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
		onSendFailed((SendFailedEvent2)value);
	}
}
