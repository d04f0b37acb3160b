/*
 * Keeps a Guid in ValueHolder's value slot and casts it back on read.
 */
package codec.binary;

/**
 * Nullable Guid; null counts as having no value.
 */
public class JsonIdentifier extends ValueHolder {

	public JsonIdentifier() {

	}

	public JsonIdentifier(Guid value) {
		super(value);
	}

	public Guid getValue() {
		return (Guid)value;
	}
}
