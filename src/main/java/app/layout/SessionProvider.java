/*
 * Object factory that returns a new ChannelSession from MessageCodec.newSourceMessage, or null if
 * that call throws; getContentBytes returns the same result.
 */
package app.layout;

import codec.binary.ObjectFactory;

final class SessionProvider extends ObjectFactory
{
    /**
     * @return ChannelSession
     */
    public ChannelSession getEncoded()
    {
        try
        {
            return MessageCodec.newSourceMessage();
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    @Override
    public Object getContentBytes()
    {
        return getEncoded();
    }
}
