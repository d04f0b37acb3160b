/*
 * Adapts CallbackGroup's two-argument dispatch into owner.fireEvent with a Handle and an Integer;
 * Exceptions thrown by fireEvent are caught and ignored.
 */
package net.oblerex;

import codec.binary.CallbackGroup;

class IntegerPairBridge
    extends CallbackGroup
{
    final MediaTransport owner;
    final MediaTransport source;
    IntegerPairBridge(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    public void forward(Handle data0, Integer data1)
    {
        try
        {
            owner.fireEvent(data0, data1);
        }
        catch (Exception __ex)
        {
        
        }
    }
    
    @Override
    public void dispatch(Object data0, Object data1)
    {
        forward((Handle)(data0), (Integer)(data1));
    }
}
