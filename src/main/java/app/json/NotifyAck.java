package app.json;

/**
 * Notify acknowledgement; adds nothing to Ack and is distinguished by type.
 */
public class NotifyAck extends Ack {
}
