/*
 * Holder pairing a Class with optional bytes and a boolean flag. The two shorter constructors
 * delegate to the three-argument one, passing null data and a false flag, and every field can be
 * changed through public setters.
 */
package net.oblerex;

class Envelope
{
    private byte[]  data;
    private boolean flag;
    private Class   type;
    
    public Envelope (Class type)
    {
        this (type, null, false);
    }
    
    public Envelope (Class type, byte[] data) 
    {
        this (type, data, false);
    }
    
    /**
     * The data array is stored by reference, so later changes to the caller's array show through
     * getData.
     */
    public Envelope (Class type, byte[] data, boolean flag)
    {
        this.setType (type);
        this.setFlag (flag);
        this.setData (data);
    }
    
    public byte[] getData ()
    {
        return data;
    }
    
    public boolean getFlag () 
    {
        return flag;
    }

    public Class getType ()
    {
        return type;
    }
    
    public void setData (byte[] data) {
        this.data = data;
    }

    public void setFlag (boolean flag) {
        this.flag = flag;
    }
    
    public void setType (Class type){
        this.type = type;
    }
}
