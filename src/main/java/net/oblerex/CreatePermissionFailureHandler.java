/*
 * Adapts a generic Callback2 to RelayedCandidate: invoke casts its argument to FailedResult and
 * forwards it to the owner's onCreatePermissionFailed, swallowing any exception that call throws;
 * RelayedCandidate registers it as a timeout handler.
 */
package net.oblerex;

import codec.binary.Callback2;

class CreatePermissionFailureHandler extends Callback2
{
    final RelayedCandidate owner;
    final RelayedCandidate creator;

    CreatePermissionFailureHandler(RelayedCandidate creator, RelayedCandidate owner)
    {
        this.creator = creator;
        this.owner = owner;
    }

    public void handleCreatePermissionFailure(FailedResult e)
    {
        try
        {
            owner.onCreatePermissionFailed(e);
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public void invoke(Object p)
    {
        // p must be a FailedResult. Otherwise the cast throws outside the try.
        handleCreatePermissionFailure((FailedResult)p);
    }
}
