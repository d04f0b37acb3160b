/*
 * Callback that passes a Refresh response to TurnRelayedCandidate.onRefreshSuccess. invoke casts
 * its argument to ExtendedResult outside the try, so a wrong type throws ClassCastException, while
 * any Exception from the candidate is swallowed.
 */
package net.oblerex;

class RefreshSuccessHandler2 extends codec.binary.Callback2
{
    final TurnRelayedCandidate owner;
    final TurnRelayedCandidate candidate;

    RefreshSuccessHandler2(TurnRelayedCandidate owner, TurnRelayedCandidate candidate)
    {
        super();

        this.owner = owner;
        this.candidate = candidate;
    }

    public void handleResponse(ExtendedResult result)
    {
        try
        {
            this.candidate.onRefreshSuccess(result);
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
