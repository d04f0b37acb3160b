/*
 * Relays each PeerEndpoint it receives as a callback to the static Conference.onLinkEventPair for
 * the target; any Exception is swallowed.
 */
package net.oblerex;

import codec.binary.Callback2;

class MediaEventForwarder extends Callback2 {
    final Conference target;
    final Conference source;

    MediaEventForwarder(Conference source, Conference target) {
        this.source = source;
        this.target = target;
    }


    public void forward(PeerEndpoint p) {
        try {
            Conference.onLinkEventPair(this.target, p);
        } catch (Exception ignored) {}
    }

    @Override
    public void invoke(Object data) {
        // The cast runs before forward's try, so a non-PeerEndpoint argument throws
        // ClassCastException to the caller.
        forward((PeerEndpoint)data);
    }
}
