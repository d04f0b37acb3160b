/*
 * Native getter that wraps the result of the link's isPublicCandidateDisabled in an FREObject for
 * ActionScript.
 */
package net.oblerex;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import codec.binary.Log;

class GetSuppressPublicCandidatesFunction implements FREFunction {
	final LinkContext link;

	GetSuppressPublicCandidatesFunction(LinkContext link) {
		this.link = link;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			return FREObject.newObject(link.link.isPublicCandidateDisabled());
		} catch (Exception e) {
			// Any exception from the link or the wrapping is logged and ActionScript receives null
			// instead of a boolean.
			Log.error("Could not call Link.getSuppressPublicCandidates.", e);
			return null;
		}
	}
}
