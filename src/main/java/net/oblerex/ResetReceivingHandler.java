package net.oblerex;

import codec.binary.Callback2;

/**
 * Resets the receiving flag of a virtual socket when its receive timer fires.
 */
class ResetReceivingHandler extends Callback2
{
    private final VirtualSocket target;
    private final VirtualSocket origin;

    /**
     * Creates a new ResetReceivingHandler.
     * @param origin The origin socket.
     * @param target The target socket.
     */
    ResetReceivingHandler(VirtualSocket origin, VirtualSocket target)
    {
        this.origin = origin;
        this.target = target;
    }

    @Override
    public void invoke(Object arg1)
    {
        try
        {
            // The receive timer fires this. Clearing the flag ends the polling loop in
            // VirtualSocket.receive, which then returns null. Errors are swallowed.
            this.target.resetReceiving(arg1);
        }
        catch (Exception ex)
        {
        }
    }
}
