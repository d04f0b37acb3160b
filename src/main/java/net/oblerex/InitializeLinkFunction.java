/*
 * Native function that takes a status event name from its first argument and starts link
 * initialization, which reports back through InitializeCallback.
 */
package net.oblerex;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import codec.binary.Log;

class InitializeLinkFunction implements FREFunction {
	final LinkContext link;

	InitializeLinkFunction(LinkContext link) {
		this.link = link;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			String response = args[0].getAsString();

			link.link.doInit(new InitializeCallback(this, context, response));
		} catch (Exception e) {
			// A failure to read the argument or start is only logged; null is returned either way.
			Log.error("Could not call Link.initializeInternal.", e);
		}
		return null;
	}
}
