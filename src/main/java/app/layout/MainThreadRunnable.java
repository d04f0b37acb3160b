package app.layout;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the wrapped runnable and keeps any exception for the caller. It notifies the lock only when
 * the caller is waiting.
 */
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

		if (this.waitForCompletion == true)
		{
			synchronized (this.lock)
			{
				this.lock.notify();
			}
		}
	}

	// Moved here from DefaultProviders (which forwards to it) so that the layouts can use it
	// without the capture classes that DefaultProviders creates.
	public static void runOnMainThread(Runnable runnable)
	{
		runOnMainThread(false, runnable);
	}
	
	/**
	 * On the main thread, the runnable runs inline and its exception is always rethrown. Elsewhere
	 * it is posted to the main looper. Only a synchronous call waits and rethrows; an asynchronous
	 * call's error is never reported.
	 */
	public static void runOnMainThread(final boolean synchronous, Runnable runnable)
	{
		Object lock = new Object();
		
		ExceptionRunnable er = new MainThreadRunnable(runnable, synchronous, lock);
		
		boolean execute = synchronous;
		Looper mainLooper = Looper.getMainLooper();
		if (mainLooper.getThread() == Thread.currentThread())
		{
			er.run();
			// The runnable has already finished, so its error can be checked.
			execute = true;
		}
		else
		{
			// The lock is held from before posting until wait() releases it. The runnable's notify
			// needs the same lock, so it cannot fire before the wait begins.
			synchronized (lock)
			{
				Handler h = new Handler(mainLooper);
				h.post(er);
				
				if (synchronous == true)
				{
					try
					{
						lock.wait();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		
		if (execute == true)
		{
			Exception error = er.getError();
			if (error != null)
			{
				throw rethrow(error);
			}
		}
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
