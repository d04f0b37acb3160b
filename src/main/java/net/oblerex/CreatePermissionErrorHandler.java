/*
 * Callback that passes a failed CreatePermission result to
 * TurnRelayedCandidate.onCreatePermissionError. invoke casts its argument to FailedResult outside
 * the try, so a wrong type throws ClassCastException, while any Exception from the candidate is
 * swallowed.
 */
package net.oblerex;

class CreatePermissionErrorHandler extends codec.binary.Callback2
{
    final TurnRelayedCandidate owner;
    final TurnRelayedCandidate candidate;

    CreatePermissionErrorHandler(TurnRelayedCandidate owner, TurnRelayedCandidate candidate)
    {
        super();

        this.owner = owner;
        this.candidate = candidate;
    }

    public void handleError(FailedResult result)
    {
        try
        {
            this.candidate.onCreatePermissionError(result);
        }
        catch (Exception ex)
        {
            // do nothing
        }
    }

    @Override
    public void invoke(Object arg1)
    {
        this.handleError((FailedResult)arg1);
    }
}
