/*
 * Adapts a Callback2 to received-frame events: invoke casts its argument to FrameReceivedEvent and
 * passes it to MessageBroker.dispatchReceived, and any exception thrown there is swallowed.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.FrameReceivedEvent;

class ReceivedHandler extends Callback2
{
	final MessageBroker broker;
	final MessageBroker owner;

	ReceivedHandler(MessageBroker owner, MessageBroker broker)
	{
		super();
		this.owner = owner;
		this.broker = broker;
	}

	public void onReceived(FrameReceivedEvent event)
	{
		try
		{
			MessageBroker.dispatchReceived(this.broker, event);
		}
		catch(final Exception ex)
		{
		}
	}

	@Override
	public void invoke(Object value)
	{
		onReceived((FrameReceivedEvent)value);
	}
}
