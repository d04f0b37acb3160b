/*
 * Applies a named value to a ChannelSession through MessageCodec.apply; any exception, including a
 * wrong output type, is dropped.
 */
package app.layout;

import codec.binary.Listener;

final class SessionSetter extends Listener {

	@Override
	public void onEvent(final Object output,
			final String name, final String input) {
		try {
			MessageCodec.apply((ChannelSession)output, name, input);
		}
		catch (final Exception ignored) {}
	}
}
