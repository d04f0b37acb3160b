/*
 * A boolean that may be unset: set records whether a value was given, and getOrFalse and toString
 * read an unset one as false.
 */
package codec.binary;

public class BooleanValue {
	boolean set;
	boolean value;

	public static BooleanValue empty() {
		// null fits only the Boolean constructor, which leaves set false.
		return new BooleanValue(null);
	}

	public static BooleanValue ofTrue() {
		return new BooleanValue(true);
	}

	public static BooleanValue ofFalse() {
		return new BooleanValue(false);
	}

	public BooleanValue() {

	}

	public BooleanValue(boolean value) {
		this.set = true;
		this.value = value;
	}

	public BooleanValue(Boolean value) {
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

	public boolean getValue() {
		return value;
	}

	/**
	 * setValue changes value but not set, so on an unset instance the new value stays hidden from
	 * getOrFalse and toString.
	 */
	public void setValue(boolean value) {
		this.value = value;
	}

	public boolean getOrFalse() {
		if (set) {
			return value;
		}
		return false;
	}

	@Override
	public String toString() {
		if (getOrFalse()) {
			return "True";
		}
		return "False";
	}
}
