package app.layout;

/**
 * Plain settings holder. Fields stay 0, null and false until set, and the protected constructor
 * requires a subclass.
 */
abstract class AbstractConfig {
	public int getPriority() {
		return priority;
	}

	public String getLabel() {
		return label;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getCount() {
		return count;
	}

	protected AbstractConfig() {

	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setCount(int count) {
		this.count = count;
	}

	private int priority;
	private String label;
	private boolean enabled;
	private int count;

	// Codec registrations use the same fields under their codec names: the label is the encoding
	// name, the priority the clock rate, the count the payload type and enabled marks a fixed
	// (static) payload type.
	public String getEncodingName() {
		return label;
	}

	public void setEncodingName(String value) {
		label = value;
	}

	public int getClockRate() {
		return priority;
	}

	public void setClockRate(int value) {
		priority = value;
	}

	public int getPayloadType() {
		return count;
	}

	public void setPayloadType(int value) {
		count = value;
	}

	public boolean isFixed() {
		return enabled;
	}

	public void setFixed(boolean value) {
		enabled = value;
	}
}
