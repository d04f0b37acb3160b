/*
 * Adapts a Callback2 to send-done events on the stream path: invoke casts its argument to
 * SendDoneEvent2 and passes it to MessageBroker.dispatchRequestCompleted, and any exception is
 * swallowed.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.SendDoneEvent2;

class RequestDoneHandler extends Callback2
{
	final MessageBroker broker;
	final MessageBroker owner;

	RequestDoneHandler(MessageBroker owner, MessageBroker broker)
	{
		super();
		this.owner = owner;
		this.broker = broker;
	}

	public void onRequestDone(SendDoneEvent2 event)
	{
		try
		{
			MessageBroker.dispatchRequestCompleted(this.broker, event);
		}
		catch(final Exception ex)
		{
		}
	}

	@Override
	public void invoke(Object value)
	{
		onRequestDone((SendDoneEvent2)value);
	}
}
