/*
 * Sends log output from the Logger base class to Android's Log under a settable tag, choosing the
 * Log method by level. Plain lines from writeLine go to standard output, not to Log. An error is
 * written as the message, a space, then the exception's message.
 */
package codec.binary;

import android.util.Log;

import java.util.Locale;

public class AndroidLogger extends Logger {
    
    public String getTag() {
        return tag;
    }
    
    
    public void setTag(String value) {
        this.tag = value;
    }
    

    @Override
    public void writeLine(String message)
    {
        System.out.println(message);
    }
    
    
    @Override
    protected void writeMessage(LogLevel level, String message)
    {
        // Fatal shares Log.e with Error; any level not matched here, a null level included, falls
        // through to verbose.
        if (level == LogLevel.Debug) {
            Log.d(tag, message);
        } else if (level == LogLevel.Info) {
            Log.i(tag, message);
        } else if (level == LogLevel.Warn) {
            Log.w(tag, message);
        } else if (level == LogLevel.Error) {
            Log.e(tag, message);
        } else if (level == LogLevel.Fatal) {
            Log.e(tag, message);
        } else {
            Log.v(tag, message);
        }
    }
    
    
    @Override
    protected void writeError(LogLevel level, String message, Exception exception)
    {
        if (level == LogLevel.Debug) {
            // Uses the same level mapping as writeMessage; an exception with no message makes
            // String.format append the text null after the space.
            Log.d(tag, String.format(Locale.getDefault(), "%s %s", message, exception.getMessage()));
        } else if (level == LogLevel.Info) {
            Log.i(tag, String.format(Locale.getDefault(), "%s %s", message, exception.getMessage()));
        } else if (level == LogLevel.Warn) {
            Log.w(tag, String.format(Locale.getDefault(), "%s %s", message, exception.getMessage()));
        } else if (level == LogLevel.Error) {
            Log.e(tag, String.format(Locale.getDefault(), "%s %s", message, exception.getMessage()));
        } else if (level == LogLevel.Fatal) {
            Log.e(tag, String.format(Locale.getDefault(), "%s %s", message, exception.getMessage()));
        } else {
            Log.v(tag, String.format(Locale.getDefault(), "%s %s", message, exception.getMessage()));
        }
    }

    
    private String tag;
    
    
    /**
     * Instances made this way log at the Warn level.
     */
    public AndroidLogger() {
        this(LogLevel.Warn);
    }
    
    
    public AndroidLogger(LogLevel level) {
        // Every instance starts with the tag fm until setTag replaces it.
        tag = "fm";
        setLevel(level);
    }
    
}
