/*
 * A VideoSource with no device behind it. It reports one fixed device name at index 0, no preview
 * and orientation 0. Frames handed to deliverFrame or deliverFrameWithTags are passed into
 * processing only while capturing.
 */
package app.layout;

public class DirectVideoRenderer extends VideoSource {

	@Override
	public boolean startDevice() {
		return true;
	}

	@Override
	public void stopDevice() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public String[] getDeviceNames() {
		return new String[] {"Direct Video"};
	}

	@Override
	public int getDeviceIndex() {
		return 0;
	}

	@Override
	public String getDeviceName() {
		return "Direct Video";
	}

	@Override
	public Object getPreview() {
		return null;
	}

	@Override
	public int getOrientation() {
		return 0;
	}

	@Override
	public void configure(ChannelSession session) {
	}

	public void deliverFrame(VideoFrame frame) {
		// Frames that arrive while not capturing are dropped without any report.
		if(super.isCapturing()) {
			super.process(frame);
		}
	}

	public void deliverFrameWithTags(VideoFrame frame, String[] tags) {
		if(super.isCapturing()) {
			process(frame, tags);
		}
	}

}
