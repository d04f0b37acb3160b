/*
 * Thin static wrappers over java.lang.Math, so every result, including NaN and signed-zero
 * handling for floats and doubles, is exactly what Math returns.
 */
package codec.binary;

/**
 * Math helpers. atLeast is the larger of a value and a floor, atMost (and clamp) the smaller of a
 * value and a ceiling.
 */
public class Bounds {
public static int min(final int a, final int b) { return Math.min(a, b); }

public static long min(final long a, final long b) { return Math.min(a, b); }

public static float min(final float a, final float b) { return Math.min(a, b); }

public static double min(final double a, final double b) { return Math.min(a, b); }

public static int max(final int a, final int b) { return Math.max(a, b); }

public static long max(final long a, final long b) { return Math.max(a, b); }

public static float max(final float a, final float b) { return Math.max(a, b); }

public static double max(final double a, final double b) { return Math.max(a, b); }

/**
 * atLeast(3, 5) returns 5 and atLeast(8, 5) returns 8: the floor can only raise a value.
 */
public static int atLeast(final int value, final int floor) { return max(value, floor); }

public static long atLeast(final long value, final long floor) { return max(value, floor); }

public static float atLeast(final float value, final float floor) { return max(value, floor); }

public static double atLeast(final double value, final double floor) { return max(value, floor); }

/**
 * atMost(7, 5) returns 5 and atMost(2, 5) returns 2: the ceiling can only lower a value.
 */
public static int atMost(final int value, final int ceiling) { return min(value, ceiling); }

public static long atMost(final long value, final long ceiling) { return min(value, ceiling); }

public static float atMost(final float value, final float ceiling) { return min(value, ceiling); }

public static double atMost(final double value, final double ceiling) { return min(value, ceiling); }

/**
 * clamp takes no floor and behaves exactly like atMost, so clamp(-9, 5) stays -9.
 */
public static int clamp(final int value, final int ceiling) { return min(value, ceiling); }

public static long clamp(final long value, final long ceiling) { return min(value, ceiling); }

/**
 * Math.abs of Integer.MIN_VALUE returns that same negative value because its magnitude does not
 * fit; the long form does the same with Long.MIN_VALUE.
 */
public static int abs(final int value) { return Math.abs(value); }

public static long abs(final long value) { return Math.abs(value); }

public static float abs(final float value) { return Math.abs(value); }

public static double abs(final double value) { return Math.abs(value); }

/**
 * ceil and floor return doubles, so a caller that wants an integer must cast the result.
 */
public static double ceil(final double value) { return Math.ceil(value); }

public static double floor(final double value) { return Math.floor(value); }

public static double pow(final double value, final double exponent) { return Math.pow(value, exponent); }

/**
 * sqrt of a negative value gives NaN, as Math.sqrt does.
 */
public static double sqrt(final double value) { return Math.sqrt(value); }

}
