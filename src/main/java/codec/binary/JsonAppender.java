/*
 * Thin static wrappers over StringBuilder.append.
 */
package codec.binary;

/**
 * Appends text, or a run of it, to a StringBuilder.
 */
public class JsonAppender {
	public static void append(StringBuilder builder, String value) {
		builder.append(value);
	}

	/**
	 * Appends count characters of value starting at start.
	 */
	public static void append(StringBuilder builder, String value, int start, int count) {
		// Turns count into an end index: value "abcdef" with start 2 and count 3 appends "cde".
		builder.append(value, start, start + count);
	}
}
