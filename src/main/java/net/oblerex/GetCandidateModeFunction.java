/*
 * Native getter that returns the link's candidate mode to ActionScript as its timing value wrapped
 * in an FREObject.
 */
package net.oblerex;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import codec.binary.Log;

class GetCandidateModeFunction implements FREFunction {
	final LinkContext link;

	GetCandidateModeFunction(LinkContext link) {
		this.link = link;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			return FREObject.newObject(link.link.getCandidateMode().getTimingValue());
		} catch (Exception e) {
			// On any failure, including a null mode, the error is logged and ActionScript receives
			// null.
			Log.error("Could not call Link.getCandidateMode.", e);
			return null;
		}
	}
}
