/*
 * Logger that forwards log lines to the host runtime as asynchronous status events. Each event
 * goes through the first context in a shared, lock-guarded list, which callers add to and remove
 * from as contexts come and go. The static initializer installs one instance at debug level as the
 * global logger. Each message is sent as the level value and the text joined by a bar, and error
 * entries first append the exception's stack trace to the text.
 */
package net.oblerex;

import com.adobe.fre.FREContext;

import codec.binary.Log;
import codec.binary.LogLevel;
import codec.binary.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class ExtensionLogger extends Logger
{
	private static List contexts;
	private static Object lock;

	private ExtensionLogger(LogLevel level)
	{
		setLevel(level);
	}
	
	// Log output goes to the first registered context only.
	private static FREContext getCurrentContext()
	{
		synchronized(lock)
		{
			if(contexts.size() > 0)
			{
				return (FREContext)contexts.get(0);
			}
			return null;
		}
	}
	
	public static void addContext(FREContext context)
	{
		synchronized(lock)
		{
			contexts.add(context);
		}
	}
	
	public static void removeContext(FREContext context)
	{
		synchronized(lock)
		{
			contexts.remove(context);
		}
	}
	
	@Override
	protected void writeMessage(LogLevel level, String message)
	{
		synchronized(lock)
		{
			FREContext context = getCurrentContext();
			// While no context is registered, the message is dropped.
			if(context != null)
			{
				context.dispatchStatusEventAsync("log", String.format("%d|%s", level.getValue(), message));
			}
		}
	}
	
	@Override
	protected void writeError(LogLevel level, String message, Exception ex)
	{
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		writeMessage(level, String.format("%s\n%s", message, sw.toString()));
	}
	
	@Override
	public void writeLine(String message)
	{
		synchronized(lock)
		{
			FREContext context = getCurrentContext();
			if(context != null)
			{
				context.dispatchStatusEventAsync("writeLine", message);
			}
		}
	}
	
	static
	{
		Log.setLogger(new ExtensionLogger(LogLevel.Debug));
		contexts = new ArrayList();
		lock = new Object();
	}
}
