/*
 * Data holder for a version, two MediaDescription keys, an RtpPacket payload, a MediaFormat extra
 * and a count. Getters are public and setters package-private, so only code in this package fills
 * an instance. Nothing validates the values or relates count to the payload.
 */
package net.oblerex;

public class SctpBase extends ConnectionBase
{
    private int version;
    public int getVersion() { return this.version; }
    
    private MediaDescription leftKey;
    public MediaDescription getLeftKey() { return this.leftKey; }
    
    private RtpPacket payload;
    public RtpPacket getPayload() { return this.payload; }
    
    private MediaDescription rightKey;
    public MediaDescription getRightKey() { return this.rightKey; }
    
    private MediaFormat extra;
    public MediaFormat getExtra() { return this.extra; }
    
    private int count;
    public int getCount() { return this.count; }
    
    void setVersion(int value) { this.version = value; }
    void setLeftKey(MediaDescription value) { this.leftKey = value; }
    void setPayload(RtpPacket value) { this.payload = value; }
    void setRightKey(MediaDescription value) { this.rightKey = value; }
    void setExtra(MediaFormat value) { this.extra = value; }
    void setCount(int value) { this.count = value; }
}
