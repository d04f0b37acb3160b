/*
 * Pairs an int with a set flag. isPresent, hasValue and hasIndex all report that flag, while
 * getValue and getIndex return the stored int, which is 0 when no value was given.
 */
package codec.binary;

/**
 * Nullable int: set records whether a value was given.
 */
public class IntValue {
	boolean set;
	int value;

	public IntValue() {

	}

	public IntValue(int value) {
		this.set = true;
		this.value = value;
	}

	/**
	 * A null Integer leaves set false.
	 */
	public IntValue(Integer value) {
		if (value != null) {
			this.set = true;
			this.value = value;
		}
	}

	public boolean isPresent() {
		return this.isSet();
	}

	public boolean hasValue() {
		return this.isSet();
	}

	public boolean isSet() {
		return set;
	}

	public int getValue() {
		return value;
	}

	/**
	 * As in BooleanValue, set is left as it was.
	 */
	public void setValue(int value) {
		// new IntValue().setValue(5) leaves isSet false, so toString still gives "0".
		this.value = value;
	}

	@Override
	public String toString() {
		return Integer.toString(set ? value : 0);
	}

	/** The same as hasValue(), for a device index. */
	public boolean hasIndex() {
		return hasValue();
	}

	/** The same as getValue(), for a device index. */
	public int getIndex() {
		return getValue();
	}
}
