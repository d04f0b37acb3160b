/*
 * Adapts a Callback2 to connection-closed events: invoke casts its argument to
 * ConnectionClosedEvent and passes it to MessageBroker.dispatchConnectionClosed for the broker
 * field, and any exception thrown there is swallowed.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.ConnectionClosedEvent;

class CloseHandler extends Callback2
{
	final MessageBroker broker;
	final MessageBroker owner;

	CloseHandler(MessageBroker owner, MessageBroker broker)
	{
		super();
		this.owner = owner;
		this.broker = broker;
	}

	public void onClosed(ConnectionClosedEvent event)
	{
		try
		{
			MessageBroker.dispatchConnectionClosed(this.broker, event);
		}
		catch(final Exception ex)
		{
		}
	}

	@Override
	public void invoke(Object value)
	{
		onClosed((ConnectionClosedEvent)value);
	}
}
