/*
 * Native getter that converts the link's server address list into an FRE string array through
 * FreConverter.
 */
package net.oblerex;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import codec.binary.Log;

class GetServerAddressesFunction implements FREFunction {
	final LinkContext link;

	GetServerAddressesFunction(LinkContext link) {
		this.link = link;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			return FreConverter.toFreStringArray(link.link.getServerAddresses());
		} catch (Exception e) {
			// Any exception from the link or the conversion is logged and ActionScript receives
			// null.
			Log.error("Could not call Link.getServerAddresses.", e);
			return null;
		}
	}
}
