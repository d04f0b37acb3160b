/*
 * Builds an AckEvent for a received frame, copying its message and session ids, setting the socket
 * as target and attaching the given exception as failure.
 */
package codec.binary;

class FrameErrorNotice extends AckEvent {
    final IncomingFrame frame;
    final SocketHandle target;
    final Exception failure;
    final SocketHandle outer;

    FrameErrorNotice(SocketHandle outer, IncomingFrame frame, SocketHandle target, Exception failure) {
        this.outer = outer;
        this.frame = frame;
        this.target = target;
        this.failure = failure;
        this.setMessageId(frame.getMessageId());
        this.setTarget(target);
        this.setSessionId(frame.getSessionId());
        this.setFailure(failure);
    }
}
