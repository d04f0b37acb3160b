package app.json;

import codec.binary.Asn1Cast;

/**
 * Received args that carry a notifying envelope in the "fm.notifying" extension.
 */
public class NotifyingMessage extends PollRequest {
    /**
     * The envelope stored in the "fm.notifying" extension.
     */
    public Envelope getNotifying() {
        return Envelope.parse(super.getExtensionValueJson("fm.notifying"));
    }
    
    /**
     * Determines if the client id of the notifying envelope matches the id of the current client.
     * @return True if both ids are present and equal. Otherwise false.
     */
    public boolean isNotifyingMatch() {
        // Parses the extension on each call, so the envelope is parsed up to three times here.
        return this.getNotifying() != null && (super.getClient() != null && this.getNotifying().getMeta().hasValue() && Asn1Cast.equalsNullSafe(this.getNotifying().getMeta().getValue(), super.getClient().getClientId()));
    }

    public NotifyingMessage(String id, byte[] data, ConnectionType notifying, int errorCode) {
        super(id, data, notifying, errorCode);
    }
}
