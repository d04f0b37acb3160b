package net.oblerex;

import codec.binary.Callback2;

/**
 * Adapts a session callback to onCreatePermissionSucceeded.
 */
class CreatePermissionSuccessHandler extends Callback2
{
    final RelayedCandidate owner;
    final RelayedCandidate creator;

    CreatePermissionSuccessHandler(RelayedCandidate creator, RelayedCandidate owner)
    {
        this.creator = creator;
        this.owner = owner;
    }

    /**
     * Any exception thrown by the owner is caught and dropped here.
     */
    public void handleCreatePermissionSuccess(ExtendedResult f)
    {
		try
		{
        	owner.onCreatePermissionSucceeded(f);
		}
		catch (Exception e)
		{
		}
    }

    @Override
    public void invoke(Object p)
    {
        // p must be a ExtendedResult. Any other type throws ClassCastException here, outside
        // the try.
        handleCreatePermissionSuccess((ExtendedResult)p);
    }
}
