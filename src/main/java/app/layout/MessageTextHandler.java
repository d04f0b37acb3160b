/*
 * Listener adapter that casts the event target to DataChannelMessage2 and passes it, the text and
 * rid to MessageCodec.apply, discarding any exception.
 */
package app.layout;

import codec.binary.Listener;

final class MessageTextHandler extends Listener
{
    public void dispatchText(DataChannelMessage2 message, String text, String rid)
    {
        try
        {
            MessageCodec.apply(message, text, rid);
        }
        catch (Exception e)
        {
        }
    }
    
    @Override
    public void onEvent(Object obj0, String arg0, String arg1)
    {
        dispatchText((DataChannelMessage2)obj0, arg0, arg1);
    }
}
