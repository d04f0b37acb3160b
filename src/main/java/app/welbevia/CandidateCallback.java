package app.welbevia;

import codec.binary.Callback2;
import net.oblerex.CandidateMessage;

/**
 * Relays conference candidate events to WelbeViaHandler; any Exception is discarded.
 */
final class CandidateCallback extends Callback2
{
    // Outgoing candidate handler.
    public void handleCandidate(CandidateMessage args)
    {
        try {
            WelbeViaHandler.onCandidate(args);
        }
        catch (Exception ex) {}
    }

    @Override
    public void invoke(Object o)
    {
        handleCandidate((CandidateMessage) o);
    }
}
