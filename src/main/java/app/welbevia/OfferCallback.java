package app.welbevia;

import codec.binary.Callback2;
import net.oblerex.OfferAnswerMessage;

/**
 * Relays conference offer/answer events to WelbeViaHandler; any Exception is discarded.
 */
final class OfferCallback extends Callback2
{
    // Outgoing session handler.
    public void handleOfferAnswer(OfferAnswerMessage args)
    {
        try {
            WelbeViaHandler.onOfferAnswer(args);
        }
        catch (Exception ex) {}
    }

    @Override
    public void invoke(Object o)
    {
        handleOfferAnswer((OfferAnswerMessage) o);
    }
}
