/*
 * None is declared first, so its ordinal is zero and Single's is one.
 */
package codec.binary;

/**
 * The quote character that opened the JSON string being scanned, or None outside a string.
 */
public enum QuoteType {
	None,
	Single,
	Double
}
