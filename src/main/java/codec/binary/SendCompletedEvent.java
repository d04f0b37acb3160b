/*
 * Reply that carries a byte buffer and an integer capacity as plain properties. The capacity is
 * not checked against the buffer length.
 */
package codec.binary;

public class SendCompletedEvent extends ReplyBase {
    private byte[] buffer;
    private int capacity;

    public byte[] getBuffer() { return buffer; }
    public int getCapacity() { return capacity; }

    public void setBuffer(byte[] value) { this.buffer = value;}
    public void setCapacity(int value) { this.capacity = value;}

}
