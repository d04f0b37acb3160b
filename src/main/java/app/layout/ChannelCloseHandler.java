package app.layout;

import codec.binary.Callback2;
import net.oblerex.MessageBase;

/**
 * Passes frames to handleFrame like the other handlers and swallows any exception from it. Nothing
 * registers it: stop removes the handler that start added.
 */
class ChannelCloseHandler extends Callback2
{
    final ReliableChannelManager manager;
    final ReliableChannelManager owner;

    /**
     * Initializes a new instance.
     */
    ChannelCloseHandler(final ReliableChannelManager owner, final ReliableChannelManager manager)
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
