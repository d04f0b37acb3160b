/*
 * Adapts a Callback2 to the TaskRunner: invoke casts its argument to TaskRunner and runs
 * MessageBroker's retransmit loop through dispatchRunLoop, and any exception is swallowed.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.TaskRunner;

class TimerHandler extends Callback2
{
	final MessageBroker broker;
	final MessageBroker owner;

	TimerHandler(MessageBroker owner, MessageBroker broker)
	{
		super();
		this.owner = owner;
		this.broker = broker;
	}

	public void onTimerTick(TaskRunner runner)
	{
		try
		{
			MessageBroker.dispatchRunLoop(this.broker, runner);
		}
		catch(final Exception ex)
		{
		}
	}

	@Override
	public void invoke(Object value)
	{
		onTimerTick((TaskRunner)value);
	}
}
