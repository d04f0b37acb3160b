/*
 * Callback adapter that casts its payload to an exception and passes it to the target link's
 * acceptFailed, discarding anything that call throws.
 */
package net.oblerex;

import codec.binary.Callback2;

class ReadFailureHandler extends Callback2
{
	final BaseLink target;
	final BaseLink outer;

	ReadFailureHandler(BaseLink outer, BaseLink target)
	{
		super();
		this.outer = outer;
		this.target = target;
	}

	public void onReadFailure(Exception ex)
	{
		try
		{
			this.target.acceptFailed(ex);
		}
		catch(Exception ex0)
		{
		}
	}

	@Override
	public void invoke(Object payload)
	{
		onReadFailure((Exception)payload);
	}
}
