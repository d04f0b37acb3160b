/*
 * Adapts a Callback2 to response send-done events on the socket path: invoke casts its argument to
 * SendDoneEvent2 and passes it to MessageBroker.dispatchResponseSendDone, and exceptions are
 * swallowed.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.SendDoneEvent2;

class ResponseSentHandler extends Callback2
{
	final MessageBroker broker;
	final MessageBroker owner;

	ResponseSentHandler(MessageBroker owner, MessageBroker broker)
	{
		super();
		this.owner = owner;
		this.broker = broker;
	}

	public void onResponseSent(SendDoneEvent2 event)
	{
		try
		{
			MessageBroker.dispatchResponseSendDone(this.broker, event);
		}
		catch(final Exception ex)
		{
		}
	}

	@Override
	public void invoke(Object value)
	{
		onResponseSent((SendDoneEvent2)value);
	}
}
