package app.layout;

import codec.binary.Listener;

final class VideoDeviceSetter extends Listener {
	
	/**
	 * Exceptions are swallowed, so one bad property does not stop the parse.
	 */
	public void set(final StreamErrorEvent output,
			final String name, final String input) {
		try {
			MessageCodec.apply(output, name, input);
		}
		catch (final Exception ignored) {}
	}
	
	@Override
	public void onEvent(final Object output,
			final String name, final String input) {
		// The cast is outside the try. A wrong output type throws.
		this.set((StreamErrorEvent)output, name, input);
	}
	
}
