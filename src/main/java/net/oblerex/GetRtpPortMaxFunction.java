/*
 * Native getter that wraps the link's maximum RTP port in an FREObject for ActionScript.
 */
package net.oblerex;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import codec.binary.Log;

class GetRtpPortMaxFunction implements FREFunction {
	final LinkContext link;

	GetRtpPortMaxFunction(LinkContext link) {
		this.link = link;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			return FREObject.newObject(link.link.getRtpPortMax());
		} catch (Exception e) {
			// Any exception from the link or the wrapping is logged and null is returned.
			Log.error("Could not call Link.getRtpPortMax.", e);
			return null;
		}
	}
}
