/*
 * Builds a SendDoneEvent2 from an outgoing message, copying its message and session ids, host,
 * port and data, with the given socket as target.
 */
package codec.binary;

class SendStartNotice
        extends SendDoneEvent2 {
    final OutgoingMessage message;
    final SocketHandle target;
    final SocketHandle outer;

    SendStartNotice(SocketHandle outer, OutgoingMessage message, SocketHandle target) {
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
