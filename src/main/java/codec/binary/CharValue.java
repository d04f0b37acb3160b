/*
 * A char that may be unset, in the same pattern as BooleanValue, where an unset value reads as
 * char 0.
 */
package codec.binary;

public class CharValue {
	boolean set;
	char value;

	public static CharValue empty() {
		return new CharValue(null);
	}

	public CharValue() {

	}

	public CharValue(char value) {
		this.set = true;
		this.value = value;
	}

	public CharValue(Character value) {
		if (value != null) {
			this.set = true;
			this.value = value.charValue();
		}
	}

	public boolean isPresent() {
		return this.isSet();
	}

	public boolean isSet() {
		return set;
	}

	public char getValue() {
		return value;
	}

	/**
	 * As in BooleanValue, setValue leaves set unchanged.
	 */
	public void setValue(char value) {
		this.value = value;
	}

	public char getValueOrZero() {
		if (set) {
			return value;
		}
		return (char)0;
	}

	@Override
	public String toString() {
		// An unset value prints as a one-character string holding char 0, not as an empty string.
		return Character.toString(getValueOrZero());
	}
}
