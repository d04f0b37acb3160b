package app.layout;

/**
 * Stop event of a VideoSink (as LineEvent is AudioLine's); getValue returns null until setValue is called.
 */
public class AudioHolder {
	private VideoSink value;

	public VideoSink getValue() {
		return this.value;
	}

	public void setValue(VideoSink value) {
		this.value = value;
	}
}
