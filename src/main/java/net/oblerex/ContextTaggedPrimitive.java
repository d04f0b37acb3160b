/*
 * Wraps another BerElement and passes content reads and header parsing through to it, while
 * reporting the length and index it stores itself.
 */
package net.oblerex;

import codec.binary.BooleanHolder;
import codec.binary.IntHolder;

class ContextTaggedPrimitive extends BerElement
{

    private int index;
    private int length;
    private BerElement source;
   
    @Override
    public byte[] getContentBytes()
    {
        return getSource().getContentBytes();
    }

    public int getIndex()
    {
        return index;
    }

    
    /**
     * The source fills all four holders first, and then length and index are overwritten with the
     * stored values, so only consumedAll and ok keep what the source parsed. A source is required,
     * and the no-argument constructor leaves it null.
     */
    @Override
    public void parseHeader(IntHolder length, IntHolder index, BooleanHolder consumedAll, BooleanHolder ok)
    {
        getSource().parseHeader(length, index, consumedAll, ok);
        length.setValue(getLength());
        index.setValue(getIndex());
    }

    public int getLength()
    {
        return length;
    }

    public BerElement getSource()
    {
        return source;
    }

    
    public void toDouble(int index)
    {
        this.index = index;
    }

    
    public void setLength(int length)
    {
        this.length = length;
    }

    
    public void setSource(BerElement source)
    {
        this.source = source;
    }

    public ContextTaggedPrimitive(int length, int index, BerElement source)
    {
        setLength(length);
        toDouble(index);
        setSource(source);
    }
    
    public ContextTaggedPrimitive()
    {
    	
    }
}
