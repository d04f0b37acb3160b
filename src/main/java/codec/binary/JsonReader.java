/*
 * Parses strings into primitive numbers, BigDecimal, booleans and Guids, with try variants that
 * store the result through a holder and report success as a boolean. The parse methods throw the
 * library's exceptions on bad input; each tryParse catches any Exception, leaves the holder
 * unchanged and returns false.
 */
package codec.binary;

import java.math.BigDecimal;

public class JsonReader {
    /**
     * Byte.parseByte accepts -128 to 127, so "128" throws NumberFormatException.
     */
    public static byte parseByte(String x) {
        return Byte.parseByte(x);
    }

    public static short parseShort(String x) {
        return Short.parseShort(x);
    }

    public static int parseInt(String x) {
        return Integer.parseInt(x);
    }

    public static long parseLong(String x) {
        return Long.parseLong(x);
    }

    /**
     * Float.parseFloat ignores surrounding whitespace and accepts forms such as "NaN" and
     * "Infinity".
     */
    public static float parseFloat(String x) {
        return Float.parseFloat(x);
    }

    public static double parseDouble(String x) {
        return Double.parseDouble(x);
    }
    
    /**
     * BigDecimal keeps the exact decimal digits and scale, e.g. "0.10" has scale 2.
     */
    public static BigDecimal parseBigDecimal(String x) {
        return new BigDecimal(x);
    }

    /**
     * Boolean.parseBoolean never throws: only "true" in any letter case gives true, and anything
     * else, including null, gives false.
     */
    public static boolean parseBoolean(String x) {
        return Boolean.parseBoolean(x);
    }

    public static Guid parseGuid(String x) {
        return new Guid(x);
    }

    public static boolean tryParseByte(String x, ByteSink cb) {
        try {
            cb.setValue(parseByte(x));
            return true;
        } catch (Exception z) {
            return false;
        }
    }

    public static boolean tryParseShort(String x, ShortSink cb) {
        try {
            cb.setValue(parseShort(x));
            return true;
        } catch (Exception z) {
            return false;
        }
    }

    public static boolean tryParseInt(String x, IntHolder cb) {
        try {
            cb.setValue(parseInt(x));
            return true;
        } catch (Exception z) {
            return false;
        }
    }

    public static boolean tryParseLong(String x, LongHolder cb) {
        try {
            cb.setValue(parseLong(x));
            return true;
        } catch (Exception z) {
            return false;
        }
    }

    public static boolean tryParseFloat(String x, FloatHolder cb) {
        try {
            cb.setValue(parseFloat(x));
            return true;
        } catch (Exception z) {
            return false;
        }
    }

    public static boolean tryParseDouble(String x, DoubleHolder cb) {
        try {
            cb.setValue(parseDouble(x));
            return true;
        } catch (Exception z) {
            return false;
        }
    }

    /**
     * The raw DecodeCallback takes any type, so the BigDecimal is stored as a plain Object.
     */
    public static boolean tryParseBigDecimal(String x, DecodeCallback cb) {
        try {
            cb.setValue(parseBigDecimal(x));
            return true;
        } catch (Exception z) {
            return false;
        }
    }

    public static boolean tryParseBoolean(String x, BooleanHolder cb) {
        try {
            cb.setValue(parseBoolean(x));
            return true;
        } catch (Exception z) {
            return false;
        }
    }

    public static boolean tryParseGuid(String x, DecodeCallback cb) {
        try {
            cb.setValue(parseGuid(x));
            return true;
        } catch (Exception z) {
            return false;
        }
    }
}
