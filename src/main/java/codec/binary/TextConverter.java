/*
 * A Serializer whose serialize and deserialize both return null for any input.
 */
package codec.binary;

public class TextConverter extends Serializer {

	@Override
	public Object deserialize(String str) {
		return null;
	}

	@Override
	public String serialize(Object obj) {
		return null;
	}

}
