/*
 * Data holder for a version, two MediaDescription keys, an Element array and a size, with public
 * getters and package-private setters. The entries array is returned as stored. size is kept
 * separately, and nothing ties it to the array's length.
 */
package net.oblerex;

public class RtpBase extends ConnectionBase
{
    private int version;
    public int getVersion() { return this.version; }
    
    private MediaDescription leftKey;
    public MediaDescription getLeftKey() { return this.leftKey; }
    
    private Element[] entries;
    public Element[] getEntries() { return this.entries; }
    
    private MediaDescription rightKey;
    public MediaDescription getRightKey() { return this.rightKey; }
    
    private int size;
    public int getSize() { return this.size; }
    
    void setVersion(int value) { this.version = value; }
    void setLeftKey(MediaDescription value) { this.leftKey = value; }
    void setEntries(Element[] value) { this.entries = value; }
    void setRightKey(MediaDescription value) { this.rightKey = value; }
    void setSize(int value) { this.size = value; }
}
