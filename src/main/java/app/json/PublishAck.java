package app.json;

/**
 * Publish acknowledgement; adds nothing to Ack and is distinguished by type.
 */
public class PublishAck extends Ack {
}
