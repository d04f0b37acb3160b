/*
 * On each unsubscribe event, unlinks the conference from that subscriber, identified by its client
 * id as a string.
 */
package com.solberix.webrtc;

import app.subscribers.UnsubscribeEvent;
import codec.binary.Callback2;
import net.oblerex.Conference;

/**
 * Drops the link to a client that unsubscribed from the channel.
 */
class UnsubscribedCallback extends Callback2 {
    final SignallingClient outer;
    private final Conference conference;

    UnsubscribedCallback(SignallingClient signallingClient, Conference conference) {
        outer = signallingClient;
        this.conference = conference;
    }

    public void onUnsubscribed(UnsubscribeEvent unsubscribeEvent) {
        // Uses the same toString key that SubscribedCallback passed to link, so the pair removes
        // exactly the link that subscribe created.
        conference.unlink(unsubscribeEvent.getSubscriberEntry().getClientId().toString());
    }

    @Override
    public void invoke(Object obj) {
        onUnsubscribed((UnsubscribeEvent) obj);
    }
}
