/*
 * Package-private pairing of a byte array with a TextReply. Both start null and are set
 * independently through plain setters.
 */
package codec.binary;

class ReplyHandle {
    private byte[] data;
    private TextReply reply;

    public byte[] getData() { return data; }
    public TextReply getReply() { return reply; }

    public void setData(byte[] value) {
        this.data = value;
    }

    public void setReply(TextReply value) {
        this.reply = value;
    }

    public ReplyHandle() {
    }
}
