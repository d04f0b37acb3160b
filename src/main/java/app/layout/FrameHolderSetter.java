/*
 * onEvent passes a named value to MessageCodec.apply on a FrameHolder; any exception, a failed
 * cast included, is dropped silently.
 */
package app.layout;

import codec.binary.Listener;

final class FrameHolderSetter extends Listener {

	@Override
	public void onEvent(final Object output,
			final String name, final String input) {
		try {
			MessageCodec.apply((FrameHolder)output, name, input);
		}
		catch (final Exception ignored) {}
	}
}
