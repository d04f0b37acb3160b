/*
 * A read-only nullable float. When no value was given, isPresent is false and getValue returns
 * 0.0f.
 */
package codec.binary;

/**
 * Nullable float: set records whether a value was given.
 */
public class JsonFloat {
	boolean set;
	float value;

	public JsonFloat() {

	}

	public JsonFloat(float value) {
		this.set = true;
		this.value = value;
	}

	/**
	 * A null Float leaves set false.
	 */
	public JsonFloat(Float value) {
		// The null check comes before unboxing.
		if (value != null) {
			this.set = true;
			this.value = value;
		}
	}

	public boolean isPresent() {
		return set;
	}

	public float getValue() {
		return value;
	}
}
