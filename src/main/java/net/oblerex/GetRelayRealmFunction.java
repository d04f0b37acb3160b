/*
 * Native getter that converts the link's relay realm to an FRE string through FreConverter.
 */
package net.oblerex;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import codec.binary.Log;

class GetRelayRealmFunction implements FREFunction {
	final LinkContext link;

	GetRelayRealmFunction(LinkContext link) {
		this.link = link;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			return FreConverter.toFreString(link.link.getRelayRealm());
		} catch (Exception e) {
			// Errors from the link or the conversion are logged and ActionScript receives null.
			Log.error("Could not call Link.getRelayRealm.", e);
			return null;
		}
	}
}
