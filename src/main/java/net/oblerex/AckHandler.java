/*
 * Adapts a Callback2 to acknowledgement events: invoke casts its argument to AckEvent and passes
 * it to MessageBroker.dispatchAck for the broker field, and any exception thrown there is
 * swallowed.
 */
package net.oblerex;

import codec.binary.AckEvent;
import codec.binary.Callback2;

class AckHandler extends Callback2
{
	final MessageBroker broker;
	final MessageBroker owner;

	AckHandler(MessageBroker owner, MessageBroker broker)
	{
		super();
		this.owner = owner;
		this.broker = broker;
	}

	public void onAckReceived(AckEvent event)
	{
		try
		{
			MessageBroker.dispatchAck(this.broker, event);
		}
		catch(final Exception ex)
		{
		}
	}

	@Override
	public void invoke(Object value)
	{
		onAckReceived((AckEvent)value);
	}
}
