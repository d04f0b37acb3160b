/*
 * Callback that passes a Deallocate response to TurnRelayedCandidate.onDeallocateSuccess. invoke
 * casts its argument to ExtendedResult outside the try, so a wrong type throws ClassCastException,
 * while any Exception from the candidate is swallowed.
 */
package net.oblerex;

class DeallocateSuccessHandler2 extends codec.binary.Callback2
{
    final TurnRelayedCandidate owner;
    final TurnRelayedCandidate candidate;

    DeallocateSuccessHandler2(TurnRelayedCandidate owner, TurnRelayedCandidate candidate)
    {
        super();

        this.owner = owner;
        this.candidate = candidate;
    }

    public void handleResponse(ExtendedResult result)
    {
        try
        {
            this.candidate.onDeallocateSuccess(result);
        }
        catch (Exception ex)
        {
            // do nothing
        }
    }

    @Override
    public void invoke(Object arg1)
    {
        this.handleResponse((ExtendedResult)arg1);
    }
}
