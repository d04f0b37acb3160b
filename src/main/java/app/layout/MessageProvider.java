/*
 * Object factory that returns a new DataChannelMessage2 from MessageCodec.newHeaderMessage, or
 * null if that call throws; getContentBytes returns the same result.
 */
package app.layout;

import codec.binary.ObjectFactory;

final class MessageProvider extends ObjectFactory
{
    /**
     * @return DataChannelMessage2
     */
    public DataChannelMessage2 getEncoded()
    {
        try
        {
            return MessageCodec.newHeaderMessage();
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
