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
}
