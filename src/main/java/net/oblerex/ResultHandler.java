/*
 * Callback adapter that casts its payload to an error kind and passes it to the target link's
 * finishCreate, discarding anything that call throws.
 */
package net.oblerex;

import codec.binary.Callback2;

class ResultHandler extends Callback2
{
	final BaseLink target;
	final BaseLink outer;

	ResultHandler(BaseLink outer, BaseLink target)
	{
		super();
		this.outer = outer;
		this.target = target;
	}

	public void onResult(ErrorKind x)
	{
		try
		{
			this.target.finishCreate(x);
		}
		catch(Exception ex)
		{
		}
	}

	@Override
	public void invoke(Object payload)
	{
		onResult((ErrorKind)payload);
	}
}
