/*
 * A read-only nullable double. getValue returns 0.0 when isPresent is false, so check the flag
 * first.
 */
package codec.binary;

/**
 * Nullable double: set records whether a value was given.
 */
public class JsonDouble {
	boolean set;
	double value;

	public JsonDouble() {

	}

	public JsonDouble(double value) {
		this.set = true;
		this.value = value;
	}

	/**
	 * A null Double leaves set false.
	 */
	public JsonDouble(Double value) {
		// Unboxing happens only after the null check.
		if (value != null) {
			this.set = true;
			this.value = value;
		}
	}

	public boolean isPresent() {
		return set;
	}

	public double getValue() {
		return value;
	}
}
