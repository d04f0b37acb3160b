/*
 * Callback that passes a failed Deallocate result to TurnRelayedCandidate.onDeallocateError.
 * invoke casts its argument to FailedResult outside the try, so a wrong type throws
 * ClassCastException, while any Exception from the candidate is swallowed.
 */
package net.oblerex;

class DeallocateErrorHandler extends codec.binary.Callback2
{
    final TurnRelayedCandidate owner;
    final TurnRelayedCandidate candidate;

    DeallocateErrorHandler(TurnRelayedCandidate owner, TurnRelayedCandidate candidate)
    {
        super();

        this.owner = owner;
        this.candidate = candidate;
    }

    public void handleError(FailedResult result)
    {
        try
        {
            this.candidate.onDeallocateError(result);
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
