/*
 * Pairs a name with a Callback2 on top of AttributeMap's values; the constructor sets only the
 * name, so the callback stays null until setCallback is called.
 */
package net.oblerex;

import java.util.HashMap;

import codec.binary.AttributeMap;
import codec.binary.Callback2;

class NamedCallback
    extends AttributeMap
{
    private Callback2 callback;
    public Callback2 getCallback()
    { return callback; }
    
    private String name;
    public String getName()
    { return name; }
    
    public NamedCallback(String name)
    { setName(name); }
    
    public void setCallback(Callback2 value)
    { callback = value; }
    
    public void setName(String value)
    { name = value; }

    /**
     * A snapshot of the values put on this request.
     */
    public HashMap getState()
    { return copyValues(); }
}
