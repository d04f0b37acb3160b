/*
 * After a successful unsubscribe, undoes the non-conference attach. It unregisters the peer's
 * offer/answer and candidate handlers and the client's notify handler, clears peer and peerTag,
 * then reports success with null.
 */
package com.solberix.webrtc;

import codec.binary.Callback2;
import app.json.UnsubscribeSuccessEvent;

class RemovedCallback extends Callback2 {
    final RemoveRequest outer;
    private final Callback2 callback;

    RemovedCallback(RemoveRequest removeRequest,  Callback2 callback) {
        outer = removeRequest;
        this.callback = callback;
    }

    public void onRemoved(UnsubscribeSuccessEvent unsubscribeResult) {
        // Has to run before peer is set to null further down, because both removals dereference
        // peer.
        outer.outer.peer.removeOnLinkOfferAnswer(outer.outer.offerAnswerHandler);
        outer.outer.peer.removeOnLinkCandidate(outer.outer.candidateHandler);
        outer.outer.conference.removeOnNotify(outer.outer.removeHandler);
        outer.outer.peer = null;
        outer.outer.peerTag = null;
        callback.invoke(null);
    }

    @Override
    public void invoke(Object obj) {
        onRemoved((UnsubscribeSuccessEvent) obj);
    }
}
