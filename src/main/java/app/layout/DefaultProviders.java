/*
 * Static helpers that hold one process-wide Android application context and create default capture
 * and render objects from it. setAndroidContext must run before the capture factories, which
 * otherwise log an error and return null. runOnMainThread runs work on the main looper's thread,
 * either without waiting or waiting for completion. It rethrows the work's exception only when the
 * work ran directly or was waited for.
 */
package app.layout;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import codec.binary.Log;

public class DefaultProviders
{
	private static Context appContext = null;
	
	@Deprecated
	public static void initialize(Activity landingActivity)
	{
		setAndroidContext((Context)landingActivity);
	}
	
	public static void setAndroidContext(Context appContext)
	{
		// Stores the application context rather than the one passed in, so an Activity given here
		// is not itself kept.
		DefaultProviders.appContext = appContext.getApplicationContext();
	}
	
	public static Context getContext()
	{
		return appContext;
	}
	
	public static void runOnMainThread(Runnable runnable)
	{
		runOnMainThread(false, runnable);
	}
	
	public static void runOnMainThread(final boolean synchronous, Runnable runnable)
	{
		Object lock = new Object();
		
		ExceptionRunnable er = new MainThreadRunnable(runnable, synchronous, lock);
		
		// execute records whether the run is known to have finished by the end of this method,
		// which decides whether its error is rethrown. The error from a posted run that is not
		// waited for is never rethrown.
		boolean execute = synchronous;
		Looper mainLooper = Looper.getMainLooper();
		if (mainLooper.getThread() == Thread.currentThread())
		{
			er.run();
			execute = true;
		}
		else
		{
			// The lock is held from before post until wait releases it, and the runnable needs the
			// same lock to notify, so the notify cannot come before this thread starts waiting.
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

	public static AudioSource createAudioCapture()
	{
		AudioSource rc = null;
		if (appContext != null)
		{
			rc = new AndroidAudioCapturer(appContext);
		}
		else
		{
			Log.error("Could not create default audio capture provider. An Android context must first be supplied by calling DefaultProviders.setAndroidContext(...).");
		}
		
		return rc;
	}

	public static VideoSource createVideoCapture(ScaleMode scaling)
	{
		VideoSource rc = null;
		if (appContext != null)
		{
			rc = new CameraCapturer(appContext, scaling);
		}
		else
		{
			Log.error("Could not create default video capture provider. An Android context must first be supplied by calling DefaultProviders.setAndroidContext(...).");
		}
		
		return rc;
	}

	/**
	 * Unlike the other factories, this one needs no context.
	 */
	public static AudioLine createDefaultRenderer()
	{
		return new AndroidAudioRenderer();
	}
	
	public static VideoSink createVideoCaptureSource(ScaleMode scaling)
	{
		VideoSink rc = null;
		if (appContext != null)
		{
			rc = new VideoCaptureSink(appContext, scaling);
		}
		else
		{
			Log.error("Could not create default video capture provider. An Android context must first be supplied by calling DefaultProviders.setAndroidContext(...).");
		}
		
		return rc;
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
