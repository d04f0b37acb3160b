/*
 * Native extension function that reads the first argument as a boolean and passes it to the
 * context's link to toggle private candidates. Any failure is logged, and the caller gets null.
 */
package net.oblerex;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import codec.binary.Log;

class SetSuppressPrivateCandidatesFunction implements FREFunction
{
	final LinkContext link;
	
	SetSuppressPrivateCandidatesFunction(LinkContext link)
	{
		this.link = link;
	}
	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		try
		{
			boolean value = args[0].getAsBool();
			link.link.setPrivateCandidateDisabled(value);
		}
		catch(Exception ex)
		{
			Log.error("Could not call Link.setSuppressPrivateCandidates.", ex);
		}
		return null;
	}
}
