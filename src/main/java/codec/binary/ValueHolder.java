/*
 * Base holder for one Object where null means empty; hasValue and isPresent both test for null,
 * and subclasses cast value to their own type.
 */
package codec.binary;

public class ValueHolder {
	protected Object value;

	public ValueHolder() {
		this.value = null;
	}

	public ValueHolder(Object value) {
		this.value = value;
	}

	public boolean hasValue() {
		return value != null;
	}

	public boolean isPresent() {
		return this.hasValue();
	}

}
