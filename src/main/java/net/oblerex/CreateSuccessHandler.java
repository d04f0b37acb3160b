/*
 * Forwards each Callback2 invocation to link.onOfferCreated, with the argument cast to
 * CheckDescriptor.
 */
package net.oblerex;

import codec.binary.Callback2;

class CreateSuccessHandler extends Callback2
{
	final MediaTrack link;
	final MediaTrack owner;

	CreateSuccessHandler(MediaTrack owner, 
			MediaTrack link)
	{
		this.owner = owner;
		this.link = link;
	}

	public void handle(CheckDescriptor obj)
	{
		// Exceptions from onOfferCreated are swallowed here; only a failed cast in invoke reaches
		// the caller.
		try
		{
			link.onOfferCreated(obj);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void invoke(Object obj)
	{
		handle((CheckDescriptor)obj);
	}

}
