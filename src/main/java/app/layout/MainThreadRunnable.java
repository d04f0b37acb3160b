/*
 * Runs a wrapped Runnable and keeps any Exception it throws for getError. When asked to wait, it
 * signals the shared lock afterwards, which is the lock DefaultProviders.runOnMainThread waits on.
 */
package app.layout;

final class MainThreadRunnable implements ExceptionRunnable
{
	final Runnable runnable;
	final boolean waitForCompletion;
	final Object lock;
	private Exception error;

	MainThreadRunnable(Runnable _runnable, boolean _waitForCompletion, Object _lock)
	{
		this.runnable = _runnable;
		this.waitForCompletion = _waitForCompletion;
		this.lock = _lock;
	}

	@Override
	public Exception getError()
	{
		return this.error;
	}

	@Override
	public void run()
	{
		try
		{
			this.runnable.run();
		}
		catch (Exception ex)
		{
			this.error = ex;
		}

		// The error is stored before the notify, so a woken waiter can read it.
		if (this.waitForCompletion == true)
		{
			synchronized (this.lock)
			{
				this.lock.notify();
			}
		}
	}
}
