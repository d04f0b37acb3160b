/*
 * Adapts a generic one-argument callback to VideoChannel's link-init handling by casting the
 * argument to a link-init packet.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.LinkInitPacket;

class LinkInitListener extends Callback2 {
	@Override
	public void invoke(Object arg) {
		handle((LinkInitPacket) arg);
	}

	public void handle(LinkInitPacket args) {
		// Exceptions from the handler are discarded, so the event source that fired the callback
		// does not see them.
		try {
			owner.onLinkInit(args);
		} catch (Exception ex) {
		}
	}

	final VideoChannel owner;
	final VideoChannel owner2;

	LinkInitListener(VideoChannel owner2, VideoChannel owner) {
		super();
		this.owner2 = owner2;
		this.owner = owner;
	}
}
