package net.oblerex;

import codec.binary.Asn1Cast;
import codec.binary.PropertyBag;

/**
 * A VirtualSocketBinding lets you retrieve and set virtual socket contexts to and
 * from a binding object.
 */
public abstract class VirtualSocketBinding
{
    /**
     * Gets a reference to a virtual socket context if one was supplied in the binding.
     * @param binding The binding to obtain the object context from.
     * @return A reference to the virtual socket context.
     */
    public static VirtualSocket getVirtualSocket(PropertyBag binding)
    {
        // The getter and setter must use the same key string. The binding must not be null.
        return (VirtualSocket) Asn1Cast.castOrNull(binding.getProperty("fm.icelink.virtualSocketKey"), VirtualSocket.class);
    }

    /**
     * Sets a reference to a virtual socket context to the binding.
     * @param binding The binding to set the object context on.
     * @param virtualSocket A reference to the virtual socket context.
     */
    public static void setVirtualSocket(PropertyBag binding, VirtualSocket virtualSocket)
    {
        binding.setProperty("fm.icelink.virtualSocketKey", virtualSocket);
    }
}
