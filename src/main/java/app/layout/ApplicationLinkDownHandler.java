/*
 * Adapts the link-down callback to ReliableDataApplication.onLinkDown. invoke casts its argument
 * to LinkDownPacket and forwards it to manager, and any exception from that call is swallowed, but
 * a failed cast in invoke is not caught.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.LinkDownPacket;

class ApplicationLinkDownHandler extends Callback2
{
    final ReliableDataApplication manager;
    final ReliableDataApplication owner;

    /**
     * Initializes a new instance.
     */
    ApplicationLinkDownHandler(final ReliableDataApplication owner, final ReliableDataApplication manager)
    {
        super();
        this.owner = owner;
        this.manager = manager;
    }

    public void onLinkDown(final LinkDownPacket arguments)
    {
        try
        {
            this.manager.onLinkDown(arguments);
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public void invoke(Object obj0)
    {
        this.onLinkDown((LinkDownPacket)obj0);
    }
}
