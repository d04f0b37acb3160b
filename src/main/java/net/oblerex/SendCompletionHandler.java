package net.oblerex;

import codec.binary.Callback2;
import codec.binary.TaskRunner;

/**
 * Runs an asynchronous send on a virtual socket.
 */
class SendCompletionHandler extends Callback2
{
    private final VirtualSocket target;
    private final VirtualSocket origin;

    /**
     * Creates a new SendCompletionHandler.
     * @param origin The origin socket.
     * @param target The target socket.
     */
    SendCompletionHandler(VirtualSocket origin, VirtualSocket target)
    {
        this.origin = origin;
        this.target = target;
    }

    /**
     * Runs the send on the target socket; errors are ignored.
     * @param binding The task runner.
     */
    public void forward(TaskRunner binding)
    {
        try
        {
            // Exceptions are swallowed here, but runSend reports send failures through the
            // message's own callbacks.
            this.target.runSend(binding);
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public void invoke(Object arg1)
    {
        // An argument that is not a TaskRunner throws ClassCastException, because the cast is
        // outside the try.
        forward((TaskRunner)arg1);
    }
}
