/*
 * Adapts Callback2's untyped invoke to candidate handling, handing each CandidateMessage to the
 * SignallingClient given at construction.
 */
package com.solberix.webrtc;

import codec.binary.Callback2;
import net.oblerex.CandidateMessage;

/**
 * Forwards each local candidate of the conference to SignallingClient.sendCandidate, which tags
 * it with peerTag.
 */
class CandidateCallback extends Callback2 {
    final SignallingClient outer;

    CandidateCallback(SignallingClient signallingClient) {
        outer = signallingClient;
    }

    public void onCandidate(CandidateMessage candidateMessage) {
        outer.sendCandidate(candidateMessage);
    }

    @Override
    public void invoke(Object obj) {
        // invoke is the entry point; any object that is not a CandidateMessage throws
        // ClassCastException here.
        onCandidate((CandidateMessage) obj);
    }
}
