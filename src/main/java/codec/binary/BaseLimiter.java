package codec.binary;

/**
 * Provides a base class for limiter implementations.
 */
public abstract class BaseLimiter {
	
	/**
	 * Subclasses decide what the limit counts and when isReady returns true.
	 */
	protected BaseLimiter() {
	}
	
	/**
	 * Sets the limit.
	 * @param value The limit size.
	 */
	public abstract void setLimit(int value);
	
	/**
	 * Gets a value that indicates whether the limiter is ready.
	 * @return A value that indicates whether the limiter is ready.
	 */
	public abstract boolean isReady();	
	
}
