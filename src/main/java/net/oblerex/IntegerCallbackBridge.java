/*
 * Adapts CallbackGroup's two-argument dispatch into owner.fireOnEvent with a Handle and an
 * Integer; Exceptions from fireOnEvent are caught and dropped.
 */
package net.oblerex;

import codec.binary.CallbackGroup;

class IntegerCallbackBridge
    extends CallbackGroup
{
    final IceMediaStream owner;
    final IceMediaStream source;
    IntegerCallbackBridge(IceMediaStream source, IceMediaStream owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    public void forward(Handle data0, Integer data1)
    {
        try
        {
            owner.fireOnEvent(data0, data1);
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
