package app.layout;

/**
 * Deferred task that releases the owner's sink if one is set when it runs.
 */
class ReleaseRunnable implements Runnable {
	final CaptureController owner;

	ReleaseRunnable(CaptureController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.sink != null)
			owner.sink.release();
	}
}
