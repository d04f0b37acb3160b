/*
 * Reply that carries a byte payload and an integer length, stored independently, with no check
 * that the length matches the array.
 */
package codec.binary;

public class ReceivedEvent extends ReplyBase {
    private byte[] payload;
    private int length;

    public byte[] getPayload() { return payload; }
    public int getLength() { return length; }

    public void setPayload(byte[] value) { this.payload = value;}
    public void setLength(int value) { this.length = value;}

    /**
     * Alias for getPayload, so both return the same array reference.
     */
    public byte[] getData() { return getPayload(); }
}
