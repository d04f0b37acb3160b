/*
 * Callback adapter that casts its payload to an exception and passes it to the target link's
 * closeComplete, discarding anything that call throws.
 */
package net.oblerex;

import codec.binary.Callback2;

class CloseFailureHandler extends Callback2
{
	final BaseLink target;
	final BaseLink outer;

	CloseFailureHandler(BaseLink outer, BaseLink target)
	{
		super();
		this.outer = outer;
		this.target = target;
	}

	public void onCloseFailure(Exception ex)
	{
		try
		{
			this.target.closeComplete(ex);
		}
		catch(Exception ex0)
		{
		}
	}

	@Override
	public void invoke(Object payload)
	{
		onCloseFailure((Exception)payload);
	}
}
