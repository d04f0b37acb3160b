/*
 * Native extension function that parses the first argument as a candidate string and applies it to
 * the link held by the given context. Any failure is logged rather than thrown, and the caller
 * always gets null.
 */
package net.oblerex;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import codec.binary.Log;

class AddRemoteCandidateFunction implements FREFunction
{
	final LinkContext link;
	
	AddRemoteCandidateFunction(LinkContext link)
	{
		this.link = link;
	}
	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		try
		{
			String candidateString = args[0].getAsString();
			IceCandidate candidate = IceCandidate.parse(candidateString);
			link.link.applyCandidate(candidate);
		}
		catch(Exception ex)
		{
			Log.error("Could not call Link.addRemoteCandidateInternal.", ex);
		}
		return null;
	}
}
