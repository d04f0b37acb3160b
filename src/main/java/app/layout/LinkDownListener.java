/*
 * Adapts a generic one-argument callback to VideoChannel's link-down handling by casting the
 * argument to a link-down packet.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.LinkDownPacket;

class LinkDownListener extends Callback2 {
	@Override
	public void invoke(Object arg) {
		handle((LinkDownPacket) arg);
	}

	public void handle(LinkDownPacket args) {
		// Exceptions from the handler are discarded, so the event source that fired the callback
		// does not see them.
		try {
			owner.onLinkDown(args);
		} catch (Exception ex) {
		}
	}

	final VideoChannel owner;
	final VideoChannel owner2;

	LinkDownListener(VideoChannel owner2, VideoChannel owner) {
		super();
		this.owner2 = owner2;
		this.owner = owner;
	}
}
