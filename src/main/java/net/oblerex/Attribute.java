/*
 * Holder that ties a BerElement owner to optional raw data and a boolean flag.
 */
package net.oblerex;

class Attribute
{
  /**
   * Leaves data null and flag false; the two-argument form also defaults flag to false.
   */
  public Attribute(BerElement owner) {
    this(owner,null,false);
  }
  
  public Attribute(BerElement owner, byte[] data) {
    this(owner,data,false);
  }
  
  public Attribute(BerElement owner, byte[] data, boolean flag)
  {
    setOwner(owner);
    setFlag(flag);
    setData(data);
  }
  
  private BerElement owner;
  public BerElement getOwner() { return this.owner; }
  public void setOwner(BerElement value) { this.owner = value; }
  
  private byte[] data;
  public byte[] getData() { return this.data; }
  public void setData(byte[] value) { this.data = value; }
  
  private boolean flag;
  public boolean getFlag() { return this.flag; }
  public void setFlag(boolean value) { this.flag = value; }
}
