/*
 * Native getter that wraps the result of the link's isPrivateCandidateDisabled in an FREObject for
 * ActionScript.
 */
package net.oblerex;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import codec.binary.Log;

class GetSuppressPrivateCandidatesFunction implements FREFunction {
	final LinkContext link;

	GetSuppressPrivateCandidatesFunction(LinkContext link) {
		this.link = link;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			return FREObject.newObject(link.link.isPrivateCandidateDisabled());
		} catch (Exception e) {
			// Any exception from the link or the wrapping is logged and ActionScript receives null
			// instead of a boolean.
			Log.error("Could not call Link.getSuppressPrivateCandidates.", e);
			return null;
		}
	}
}
