/*
 * Runs one send of the message's data to its host and port on outer. On success it notifies sent,
 * then finished. On an exception it notifies a wrapped failure, then finished.
 */
package codec.binary;

class SendTask2
        implements Runnable {
    final OutgoingMessage message;
    final SocketHandle outer;

    SendTask2(SocketHandle outer, OutgoingMessage message) {
        this.outer = outer;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            this.outer.send(this.message.getHost(), this.message.getPort(), this.message.getData());
            this.outer.notifySent(this.message);
            this.outer.notifyFinished(this.message);
        }
        catch (Exception ex) {
            // The error text names outer's host and port, not the message's, and keeps the
            // original exception as cause.
            this.outer.notifyFailure(this.message, new Exception(String.format("Socket (%s:%d) send failed.", this.outer.getHost(), this.outer.getPort()), ex));
            this.outer.notifyFinished(this.message);
        }
    }
}
