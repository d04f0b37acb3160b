/*
 * Builds a FrameReceivedEvent from a received frame. The frame supplies the message and session
 * ids, and the socket is set as target. Payload bytes, text and code come from the caller, not the
 * frame, and are stored both in fields and on the event.
 */
package codec.binary;

class FrameReceivedNotice
        extends FrameReceivedEvent {
    final IncomingFrame frame;
    final SocketHandle target;
    final byte[] payload;
    final String text;
    final int code;
    final SocketHandle outer;

    FrameReceivedNotice(SocketHandle outer, IncomingFrame frame, SocketHandle target, byte[] payload, String text, int code) {
        this.outer = outer;
        this.frame = frame;
        this.target = target;
        this.payload = payload;
        this.text = text;
        this.code = code;
        this.setMessageId(frame.getMessageId());
        this.setTarget(target);
        this.setSessionId(frame.getSessionId());
        this.setPayload(payload);
        this.setText(text);
        this.setCode(code);
    }
}
