/*
 * Builds a SendFailedEvent2 from an outgoing message and an exception. The message supplies its
 * ids, host, port and data. The socket becomes the target and the exception is attached as
 * failure.
 */
package codec.binary;

class SendFailedNotice
        extends SendFailedEvent2 {
    final OutgoingMessage message;
    final SocketHandle target;
    final Exception failure;
    final SocketHandle outer;

    SendFailedNotice(SocketHandle outer, OutgoingMessage message, SocketHandle target, Exception failure) {
        this.outer = outer;
        this.message = message;
        this.target = target;
        this.failure = failure;
        this.setMessageId(message.getMessageId());
        this.setTarget(target);
        this.setSessionId(message.getSessionId());
        this.setHost(message.getHost());
        this.setPort(message.getPort());
        this.setData(message.getData());
        this.setFailure(failure);
    }
}
