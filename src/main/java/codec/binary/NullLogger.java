/*
 * A Logger whose three overridden output methods have empty bodies, so anything that reaches them
 * is dropped.
 */
package codec.binary;

public class NullLogger extends Logger {

	@Override
	protected void writeError(LogLevel level, String messageFormat, Exception e) {

	}

	@Override
	protected void writeMessage(LogLevel level, String messageFormat) {

	}

	@Override
	public void writeLine(String message) {

	}

}
