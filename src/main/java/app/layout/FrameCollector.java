/*
 * addFrame appends in call order; getFrames returns a fresh array each time, so later adds or a
 * clear leave it unchanged.
 */
package app.layout;

import java.util.ArrayList;

/**
 * Collects the MediaFrame fragments of one stream in arrival order.
 */
class FrameCollector {
	private ArrayList<MediaFrame> frames = new ArrayList<MediaFrame>();

	public void addFrame(MediaFrame frame) {
		frames.add(frame);
	}

	public MediaFrame[] getFrames() {
		return frames.toArray(new MediaFrame[0]);
	}

	public void clear() {
		frames.clear();
	}
}
