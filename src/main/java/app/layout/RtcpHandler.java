/*
 * Adapts Callback2.invoke to handleRtcp. invoke casts its parameter to RtpBase outside the try, so
 * a parameter of another type still throws ClassCastException to the caller.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.RtpBase;

/**
 * Forwards each received RTCP callback to RemoteVideoSource.handleRtcp for the target.
 * Exceptions are swallowed, so the caller never sees them.
 */
class RtcpHandler extends Callback2 {
	final RemoteVideoSource source;
	final RemoteVideoSource target;

	RtcpHandler(RemoteVideoSource source, RemoteVideoSource target) {
		super();
		this.source = source;
		this.target = target;
	}
	public void onRtcp(RtpBase rtcp) {
		try {
			target.handleRtcp(rtcp);
		}
		catch (Exception ex) {
		}
	}
	@Override
	public void invoke(Object param) {
		onRtcp((RtpBase) param);
	}
}
