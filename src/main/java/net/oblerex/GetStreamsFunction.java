/*
 * Native getter that summarizes the link's media descriptions with MediaDescription.describe and
 * returns that value wrapped as an FREObject.
 */
package net.oblerex;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import codec.binary.Log;

class GetStreamsFunction implements FREFunction {
	final LinkContext link;

	GetStreamsFunction(LinkContext link) {
		this.link = link;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			return FREObject.newObject(MediaDescription.describe(link.link.getMediaDescriptions()));
		} catch (Exception e) {
			// Any exception from the link, describe or the wrapping is logged and null is
			// returned.
			Log.error("Could not call Link.getStreams.", e);
			return null;
		}
	}
}
