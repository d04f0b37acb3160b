/*
 * Holds one replaceable VideoSource reference, read and written through its accessors.
 */
package app.layout;

public class CaptureHolder {
	private VideoSource source;
	public VideoSource getSource() {
		return source;
	}
	public void setSource(VideoSource value) {
		source = value;
	}
}
