/*
 * Adapts the link-up callback to ReliableDataApplication.onLinkUp. invoke casts its argument to
 * LinkUpPacket and forwards it to manager, and any exception from that call is swallowed, but a
 * failed cast in invoke is not caught.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.LinkUpPacket;

class ApplicationLinkUpHandler extends Callback2
{
    final ReliableDataApplication manager;
    final ReliableDataApplication owner;

    /**
     * Initializes a new instance.
     */
    ApplicationLinkUpHandler(final ReliableDataApplication owner, final ReliableDataApplication manager)
    {
        super();
        this.owner = owner;
        this.manager = manager;
    }

    public void onLinkUp(final LinkUpPacket arguments)
    {
        try
        {
            this.manager.onLinkUp(arguments);
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public void invoke(Object obj0)
    {
        this.onLinkUp((LinkUpPacket)obj0);
    }
}
