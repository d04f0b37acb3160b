/*
 * Holds two BaseLayoutManager references; calls go to provider, while owner is only stored.
 */
package app.layout;

import codec.binary.CallbackGroup;

/**
 * Forwards both dispatch arguments to storeRemoteControl. Exceptions are swallowed.
 */
class FirstEventRelay extends CallbackGroup
{
	final BaseLayoutManager provider;
	final BaseLayoutManager owner;

	FirstEventRelay(BaseLayoutManager _owner, BaseLayoutManager _provider)
	{
		this.owner = _owner;
		this.provider = _provider;
	}

	@Override
	public void dispatch(Object p1, Object p2)
	{
		try
		{
			// There is no cast here, so checking the argument types is left to storeRemoteControl.
			this.provider.storeRemoteControl(p1, p2);
		}
		catch (Exception ignore)
		{
		}
	}
}
