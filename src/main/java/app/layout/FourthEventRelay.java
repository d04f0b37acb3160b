/*
 * Holds two BaseLayoutManager references; calls go to provider, while owner is only stored.
 */
package app.layout;

import codec.binary.CallbackGroup;

/**
 * Forwards both dispatch arguments to removeControls. Exceptions are swallowed.
 */
class FourthEventRelay extends CallbackGroup
{
	final BaseLayoutManager provider;
	final BaseLayoutManager owner;

	FourthEventRelay(BaseLayoutManager _owner, BaseLayoutManager _provider)
	{
		this.owner = _owner;
		this.provider = _provider;
	}

	@Override
	public void dispatch(Object p1, Object p2)
	{
		try
		{
			// There is no cast here, so checking the argument types is left to removeControls.
			this.provider.removeControls(p1, p2);
		}
		catch (Exception ignore)
		{
		}
	}
}
