/*
 * Adapts a Callback2 to response send-failed events on the socket path: invoke casts its argument
 * to SendFailedEvent2 and passes it to MessageBroker.dispatchResponseSendFailed, and exceptions
 * are swallowed.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.SendFailedEvent2;

class ResponseFailHandler extends Callback2
{
	final MessageBroker broker;
	final MessageBroker owner;

	ResponseFailHandler(MessageBroker owner, MessageBroker broker)
	{
		super();
		this.owner = owner;
		this.broker = broker;
	}

	public void onResponseFailed(SendFailedEvent2 event)
	{
		try
		{
			MessageBroker.dispatchResponseSendFailed(this.broker, event);
		}
		catch(final Exception ex)
		{
		}
	}

	@Override
	public void invoke(Object value)
	{
		onResponseFailed((SendFailedEvent2)value);
	}
}
