/*
 * Reacts to each subscribe event on the channel by linking the conference to the new subscriber.
 */
package com.solberix.webrtc;

import app.json.ClientInfo;
import app.subscribers.SubscribeEvent;
import codec.binary.Callback2;
import net.oblerex.Conference;

/**
 * A client that subscribes to the channel after this one gets a link (this side offers), with its
 * bound records as the peer value.
 */
class SubscribedCallback extends Callback2 {
    final SignallingClient outer;
    private final Conference conference;

    SubscribedCallback(SignallingClient signallingClient, Conference conference) {
        outer = signallingClient;
        this.conference = conference;
    }

    public void onSubscribed(SubscribeEvent subscribeEvent) {
        ClientInfo client = subscribeEvent.getSubscriberEntry();
        // The link is keyed by the string form of the client id. UnsubscribedCallback unlinks by
        // that same string, so both sides must produce the id the same way.
        conference.link(client.getClientId().toString(), client.getBoundRecords());
    }

    @Override
    public void invoke(Object obj) {
        // Any object that is not a SubscribeEvent throws ClassCastException here.
        onSubscribed((SubscribeEvent) obj);
    }
}
