/*
 * Passes an EncryptionMode arriving through the untyped Callback2 invoke on to
 * owner.addCryptoSuite.
 */
package net.oblerex;

import codec.binary.Callback2;

class ResponseCallbackBridge
    extends Callback2
{
    final IceMediaStream owner;
    final IceMediaStream source;
    ResponseCallbackBridge(IceMediaStream source, IceMediaStream owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    /**
     * Calls owner.addCryptoSuite, and any exception it throws is swallowed.
     */
    public void forward(EncryptionMode data0)
    {
        try
        {
            owner.addCryptoSuite(data0);
        }
        catch (Exception __ex)
        {
        
        }
    }
    
    @Override
    public void invoke(Object data0)
    {
        // The cast runs outside forward's try, so a wrong argument type reaches the caller as
        // ClassCastException.
        forward((EncryptionMode)(data0));
    }
}
