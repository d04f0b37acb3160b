/*
 * Reply that carries a byte array and an integer count, both plain settable properties on top of
 * ReplyBase.
 */
package codec.binary;

public class ByteSpan extends ReplyBase {
    private byte[] bytes;
    private int count;

    public byte[] getBytes() { return bytes; }
    public int getCount() { return count; }

    public void setBytes(byte[] value) { this.bytes = value;}
    public void setCount(int value) { this.count = value;}

}
