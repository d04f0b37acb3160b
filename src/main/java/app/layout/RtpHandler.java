/*
 * Adapts Callback2.invoke to processRtp. invoke casts its parameter to SctpBase outside the try,
 * so a parameter of another type still throws ClassCastException to the caller.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.SctpBase;

/**
 * Forwards each received RTP packet to RemoteVideoSource.processRtp for the target. Exceptions
 * are swallowed, so the caller never sees them.
 */
class RtpHandler extends Callback2 {
	final RemoteVideoSource source;
	final RemoteVideoSource target;

	RtpHandler(RemoteVideoSource source, RemoteVideoSource target) {
		super();
		this.source = source;
		this.target = target;
	}
	public void onRtp(SctpBase rtp) {
		try {
			target.processRtp(rtp);
		}
		catch (Exception ex) {
		}
	}
	@Override
	public void invoke(Object param) {
		onRtp((SctpBase) param);
	}
}
