/*
 * An AudioSource with no real device behind it. Starting always succeeds, and stopping and
 * configuring do nothing. Frames pushed in through deliver or deliverWithTags reach processing
 * only while capture is active.
 */
package app.layout;

public class DirectAudioRenderer extends AudioSource {

	@Override
	public boolean startDevice() {
		return true;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void stopDevice() {

	}

	@Override
	public String[] getDeviceNames() {
		return new String[] {getDeviceName()};
	}

	@Override
	public String getDeviceName() {
		return "Direct Audio";
	}

	@Override
	public void configure(CaptureConfig config) {

	}

	public void deliverWithTags(AudioFrame frame, String[] tags) {
		if(super.isCapturing()) {
			process(frame, tags);
		}
	}

	public void deliver(AudioFrame frame) {
		if(super.isCapturing()) {
			super.process(frame);
		}
	}

}
