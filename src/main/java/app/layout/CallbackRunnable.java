package app.layout;

/**
 * Holds a listener and its two arguments so that AwtContainerLayout can later call
 * listener.dispatch with them on the AWT event thread.
 */
class CallbackRunnable implements Runnable {
	final AwtContainerLayout owner;
	final codec.binary.CallbackGroup listener;
	final Object firstArg;
	final Object secondArg;

	CallbackRunnable(AwtContainerLayout owner, codec.binary.CallbackGroup listener, Object firstArg, Object secondArg) {
		this.owner = owner;
		this.listener = listener;
		this.firstArg = firstArg;
		this.secondArg = secondArg;
	}

	@Override
	public void run() {
		listener.dispatch(firstArg, secondArg);
	}
}
