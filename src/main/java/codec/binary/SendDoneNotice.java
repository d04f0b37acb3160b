/*
 * Builds a SendDoneEvent from an outgoing message, copying its message and session ids, host, port
 * and data, and setting the given socket as target.
 */
package codec.binary;

class SendDoneNotice
        extends SendDoneEvent {
    final OutgoingMessage message;
    final SocketHandle target;
    final SocketHandle outer;

    SendDoneNotice(SocketHandle outer, OutgoingMessage message, SocketHandle target) {
        this.outer = outer;
        this.message = message;
        this.target = target;
        this.setMessageId(message.getMessageId());
        this.setTarget(target);
        this.setSessionId(message.getSessionId());
        this.setHost(message.getHost());
        this.setPort(message.getPort());
        this.setData(message.getData());
    }
}
