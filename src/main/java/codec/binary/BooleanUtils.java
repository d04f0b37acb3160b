package codec.binary;

/**
 * Provides language extension methods for booleans.
 */
public class BooleanUtils {
    
    
    /**
     * Gets a boolean as a string.
     * @param value The value to convert to a string.
     * @return The boolean as a string
     */
    public static String toText(Boolean value) {
    	// A null argument throws NullPointerException. Otherwise the result is true or false.
    	return ((Boolean)value).toString();
    }
    
}
