/*
 * Native getter that wraps the link's candidate timeout in an FREObject for ActionScript.
 */
package net.oblerex;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import codec.binary.Log;

class GetEarlyCandidatesTimeoutFunction implements FREFunction {
	final LinkContext link;

	GetEarlyCandidatesTimeoutFunction(LinkContext link) {
		this.link = link;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			return FREObject.newObject(link.link.getCandidateTimeout());
		} catch (Exception e) {
			// Any exception from the link or the wrapping is logged and null is returned instead
			// of a value.
			Log.error("Could not call Link.getEarlyCandidatesTimeout.", e);
			return null;
		}
	}
}
