package codec.binary;

import java.math.BigDecimal;

/**
 * Provides a formatter for big decimal values.
 */
public class BigDecimalFormatter {
    
    
    /**
     * Gets a string representation of a BigDecimal value.
     * @param value The BigDecimal to convert to a string.
     * @return A string representation of the BigDecimal.
     */
    public static String format(BigDecimal value) {
    	// toString can give scientific notation, such as 1E+3. A null value throws
    	// NullPointerException.
    	return value.toString();
    }
    
    
}
