package app.layout;

import android.app.Activity;
import android.content.Context;

import codec.binary.Log;

/**
 * Holds the application context. The capture factories log an error and return null until
 * setAndroidContext has been called.
 */
public class DefaultProviders
{
	private static Context appContext = null;
	
	@Deprecated
	public static void initialize(Activity landingActivity)
	{
		setAndroidContext((Context)landingActivity);
	}
	
	/**
	 * Keeps the application context rather than the passed context, so an activity is not held
	 * beyond its lifetime.
	 */
	public static void setAndroidContext(Context appContext)
	{
		DefaultProviders.appContext = appContext.getApplicationContext();
	}
	
	public static Context getContext()
	{
		return appContext;
	}
	
	public static void runOnMainThread(Runnable runnable)
	{
		MainThreadRunnable.runOnMainThread(runnable);
	}

	public static void runOnMainThread(final boolean synchronous, Runnable runnable)
	{
		MainThreadRunnable.runOnMainThread(synchronous, runnable);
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
}
