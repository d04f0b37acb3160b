/*
 * Callback adapter that casts its payload to an exception and passes it to the target link's
 * createFailed, discarding anything that call throws.
 */
package net.oblerex;

import codec.binary.Callback2;

class ConnectFailureHandler extends Callback2
{
	final BaseLink target;
	final BaseLink outer;

	ConnectFailureHandler(BaseLink outer, BaseLink target)
	{
		super();
		this.outer = outer;
		this.target = target;
	}

	public void onConnectFailure(Exception ex)
	{
		try
		{
			this.target.createFailed(ex);
		}
		catch(Exception ex0)
		{
		}
	}

	@Override
	public void invoke(Object payload)
	{
		onConnectFailure((Exception)payload);
	}
}
