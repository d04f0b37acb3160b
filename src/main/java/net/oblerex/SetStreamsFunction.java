/*
 * Native extension function that parses the first argument as a list of media descriptions and
 * sets them on the context's link. Any failure is logged, and the caller always gets null.
 */
package net.oblerex;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import codec.binary.Log;

class SetStreamsFunction implements FREFunction
{
	final LinkContext link;
	
	SetStreamsFunction(LinkContext link)
	{
		this.link = link;
	}
	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		try
		{
			String linkString = args[0].getAsString();
			MediaDescription[] links = MediaDescription.parseAll(linkString);
			link.link.setMediaDescriptions(links);
		}
		catch(Exception ex)
		{
			Log.error("Could not call Link.setStreams.", ex);
		}
		return null;
	}
}
