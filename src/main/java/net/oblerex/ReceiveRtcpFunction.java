/*
 * Native function that takes one packet from the link and hands it to ActionScript in two parts.
 */
package net.oblerex;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import codec.binary.Log;

class ReceiveRtcpFunction implements FREFunction {
	final LinkContext link;

	ReceiveRtcpFunction(LinkContext link) {
		this.link = link;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			RtpBase packet = link.takeCandidate();

			// The encoded entries travel as bytes through the context's ActionScript data, while
			// the return value carries only the right key in SDP form.
			context.setActionScriptData(FreConverter.toFreBytes(Element.encode(packet.getEntries())));

			return FREObject.newObject(packet.getRightKey().toSdp());
		} catch (Exception e) {
			Log.error("Could not call Link.receiveRTCP.", e);
			return null;
		}
	}
}
