/*
 * Forwards a received frame to ReliableChannelManager.handleFrame and drops any exception it
 * raises, as ChannelAckHandler does. In start, an instance is only created to be passed to
 * removeOnReceiveSctp; it is never added.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.MessageBase;

class ChannelFrameHandler extends Callback2
{
    final ReliableChannelManager manager;
    final ReliableChannelManager owner;

    /**
     * Initializes a new instance.
     */
    ChannelFrameHandler(final ReliableChannelManager owner, final ReliableChannelManager manager)
    {
        super();
        this.owner = owner;
        this.manager = manager;
    }

    public void onFrame(final MessageBase frame)
    {
        try
        {
            this.manager.handleFrame(frame);
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public void invoke(Object obj0)
    {
        this.onFrame((MessageBase)obj0);
    }
}
