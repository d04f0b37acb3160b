package codec.binary;

/**
 * A Logger that discards every message and error.
 */
public class NullLogger extends Logger {

	@Override
	protected void onError(LogLevel level, String messageFormat, Exception e) {

	}

	@Override
	protected void onMessage(LogLevel level, String messageFormat) {

	}

	@Override
	public void log(String message) {

	}

}
