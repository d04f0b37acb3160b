package app.layout;

/**
 * Mutable holder; getValue returns null until setValue is called.
 */
public class AudioHolder {
	private AudioHolderValue value;

	public AudioHolderValue getValue() {
		return this.value;
	}

	public void setValue(AudioHolderValue value) {
		this.value = value;
	}
}
