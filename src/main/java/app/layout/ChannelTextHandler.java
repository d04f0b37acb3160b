/*
 * Listener adapter that casts the event target to ByteMatcher and passes it, the text and rid to
 * MessageCodec.apply, discarding any exception.
 */
package app.layout;

import codec.binary.Listener;

final class ChannelTextHandler extends Listener
{
    public void dispatchText(ByteMatcher channel, String text, String rid)
    {
        try
        {
            MessageCodec.apply(channel, text, rid);
        }
        catch (Exception e)
        {
        }
    }
    
    @Override
    public void onEvent(Object obj0, String arg0, String arg1)
    {
        dispatchText((ByteMatcher)obj0, arg0, arg1);
    }
}
