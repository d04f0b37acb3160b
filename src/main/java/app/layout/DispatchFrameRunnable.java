/*
 * Deferred task that hands one held frame to the owner's processFrame, skipping it when the owner
 * has no sink at run time.
 */
package app.layout;

class DispatchFrameRunnable implements Runnable {
	final CaptureController owner;

	DispatchFrameRunnable(CaptureController owner, FrameHolder holder) {
		this.owner = owner;
		this.frame = holder;
	}

	@Override
	public void run() {
		if (owner.sink != null) {
			owner.processFrame(frame);
		}
	}

	final FrameHolder frame;
}
