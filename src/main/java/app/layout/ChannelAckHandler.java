/*
 * Forwards every received frame to ReliableChannelManager.handleFrame and swallows any exception
 * from it. start registers one instance on the link and keeps it in sctpHandler, so stop can
 * remove that same instance.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.MessageBase;

class ChannelAckHandler extends Callback2
{
    final ReliableChannelManager manager;
    final ReliableChannelManager owner;

    /**
     * Initializes a new instance.
     */
    ChannelAckHandler(final ReliableChannelManager owner, final ReliableChannelManager manager)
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
