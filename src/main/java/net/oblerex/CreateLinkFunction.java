/*
 * Native function that parses a create request from the first argument and starts link creation,
 * wiring the second and third arguments as success and error callback names.
 */
package net.oblerex;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import codec.binary.Log;

class CreateLinkFunction implements FREFunction {
	final LinkContext link;

	CreateLinkFunction(LinkContext link) {
		this.link = link;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			EmptyRequest request = EmptyRequest.parse(args[0].getAsString());
			String successCallback = args[1].getAsString();
			String errorCallback = args[2].getAsString();

			link.link.doCreate(
				request,
				new CreateSuccessCallback(this, context, successCallback),
				new CreateErrorCallback(this, context, errorCallback));
		} catch (Exception e) {
			// Failures while parsing or starting are only logged and null is returned, so neither
			// callback is dispatched from this path.
			Log.error("Could not call Link.createInternal.", e);
		}
		return null;
	}
}
