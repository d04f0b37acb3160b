/*
 * Data holder for a version, flags, a Handle payload, two MediaDescription values and a count.
 * Getters are public and setters package-private, so only code in this package fills an instance.
 * Nothing here checks the values or relates them to one another.
 */
package net.oblerex;

public class MessageBase extends ConnectionBase
{
    private int version;
    public int getVersion() { return this.version; }
    
    private int flags;
    public int getFlags() { return this.flags; }
    
    private Handle payload;
    public Handle getPayload() { return this.payload; }
    
    private MediaDescription left;
    public MediaDescription getLeft() { return this.left; }
    
    private MediaDescription right;
    public MediaDescription getRight() { return this.right; }
    
    private int count;
    public int getCount() { return this.count; }
    
    void setVersion(int value) { this.version = value; }
    void setFlags(int value) { this.flags = value; }
    void setPayload(Handle value) { this.payload = value; }
    void setLeft(MediaDescription value) { this.left = value; }
    void setRight(MediaDescription value) { this.right = value; }
    void setCount(int value) { this.count = value; }
}
