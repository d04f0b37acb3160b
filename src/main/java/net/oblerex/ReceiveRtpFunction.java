/*
 * Native function that takes one packet from the link and delivers its payload and description to
 * ActionScript.
 */
package net.oblerex;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import codec.binary.Log;

class ReceiveRtpFunction implements FREFunction {
	final LinkContext link;

	ReceiveRtpFunction(LinkContext link) {
		this.link = link;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			SctpBase packet = link.takePacket();

			// Payload bytes go through the context's ActionScript data; the returned string joins
			// the key's SDP text and the encoding name with a pipe, as sdp|encodingName.
			context.setActionScriptData(FreConverter.toFreBytes(packet.getPayload().encode()));

			return FREObject.newObject(packet.getRightKey().toSdp() + "|" + packet.getExtra().getEncodingName());
		} catch (Exception e) {
			Log.error("Could not call Link.receiveRTP.", e);
			return null;
		}
	}
}
