package app.layout;

import codec.binary.Callback2;
import codec.binary.TaskRunner;

/**
 * Runs the whole capture loop on the runner's own thread.
 */
class CaptureCallback extends Callback2 {
	
	CaptureCallback(ScreenCapture owner) {
		super();
		this.owner = owner;
	}
	
	final ScreenCapture owner;
	
	public void onCapture(TaskRunner runner) {
		this.owner.captureFrames(runner);
	}
	
	@Override
	public void invoke(Object argument) {
		// The argument must be the TaskRunner, or the cast throws.
		this.onCapture((TaskRunner)argument);
	}
	
}
