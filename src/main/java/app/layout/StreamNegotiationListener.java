/*
 * Adapts a generic one-argument callback to VideoChannel.onNegotiated, which rewrites the offer or
 * answer SDP in place to add feedback and fmtp lines.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.OfferAnswerMessage;

class StreamNegotiationListener extends Callback2 {
	@Override
	public void invoke(Object arg) {
		handle((OfferAnswerMessage) arg);
	}

	public void handle(OfferAnswerMessage args) {
		// Exceptions from the rewrite are discarded, leaving the message's SDP as it was at the
		// failure point.
		try {
			owner.onNegotiated(args);
		} catch (Exception ex) {
		}
	}

	final VideoChannel owner;
	final VideoChannel owner2;

	StreamNegotiationListener(VideoChannel owner2, VideoChannel owner) {
		super();
		this.owner2 = owner2;
		this.owner = owner;
	}
}
