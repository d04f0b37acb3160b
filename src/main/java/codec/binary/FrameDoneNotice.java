/*
 * Builds a ConnectionClosedEvent from a received frame, copying its message and session ids and
 * setting the given socket as target.
 */
package codec.binary;

class FrameDoneNotice
        extends ConnectionClosedEvent {
    final IncomingFrame frame;
    final SocketHandle target;
    final SocketHandle outer;

    FrameDoneNotice(SocketHandle outer, IncomingFrame frame, SocketHandle target) {
        this.outer = outer;
        this.frame = frame;
        this.target = target;
        this.setMessageId(frame.getMessageId());
        this.setTarget(target);
        this.setSessionId(frame.getSessionId());
    }
}
