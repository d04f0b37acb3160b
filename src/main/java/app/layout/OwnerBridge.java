/*
 * Callback2 adapter that casts each invoked value to PacketBuffer and forwards it to
 * source.handleEnvelope, swallowing any exception so the invoking code never sees a decode
 * failure.
 */
package app.layout;

import codec.binary.Callback2;

class OwnerBridge extends Callback2 {
	final RemoteVideoSource owner;
	final RemoteVideoSource source;

	OwnerBridge(RemoteVideoSource owner, RemoteVideoSource source) {
		super();
		this.owner = owner;
		this.source = source;
	}
	public void onEnvelope(PacketBuffer envelope) {
		{
			try {
				source.handleEnvelope(envelope);
			}
			catch (Exception __ex__) {
			}
		}
	}
	@Override
	public void invoke(Object value1) {
		onEnvelope((PacketBuffer) value1);
	}
}
