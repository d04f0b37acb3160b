/*
 * A read-only nullable long. isPresent and hasValue both report the set flag, and getValue returns
 * 0 when neither constructor gave a value.
 */
package codec.binary;

/**
 * Nullable long: set records whether a value was given.
 */
public class JsonLong {
	boolean set;
	long value;

	public JsonLong() {

	}

	public JsonLong(long value) {
		this.set = true;
		this.value = value;
	}

	/**
	 * A null Long leaves set false.
	 */
	public JsonLong(Long value) {
		if (value != null) {
			this.set = true;
			this.value = value;
		}
	}

	public boolean isPresent() {
		return set;
	}

	public boolean hasValue() {
		return set;
	}

	public long getValue() {
		return value;
	}
}
