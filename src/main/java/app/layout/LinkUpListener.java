/*
 * Adapts a generic one-argument callback to VideoChannel's link-up handling by casting the
 * argument to a media endpoint.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.MediaEndpoint;

class LinkUpListener extends Callback2 {
	@Override
	public void invoke(Object arg) {
		handle((MediaEndpoint) arg);
	}

	public void handle(MediaEndpoint args) {
		// Exceptions from the handler are discarded, so the event source that fired the callback
		// does not see them.
		try {
			owner.onLinkUp(args);
		} catch (Exception ex) {
		}
	}

	final VideoChannel owner;
	final VideoChannel owner2;

	LinkUpListener(VideoChannel owner2, VideoChannel owner) {
		super();
		this.owner2 = owner2;
		this.owner = owner;
	}
}
