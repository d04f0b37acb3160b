/*
 * An abstract class with no state, so each subclass supplies both conversions itself.
 */
package codec.binary;

/**
 * Converts values to and from text.
 */
public abstract class Serializer {
public abstract Object deserialize(String text);

public abstract String serialize(Object value);

}
