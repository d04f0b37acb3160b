package net.oblerex;

import codec.binary.Callback2;
import codec.binary.TaskRunner;

/**
 * Runs an asynchronous receive on a virtual socket.
 */
class ReceiveCompletionHandler extends Callback2
{
    private final VirtualSocket target;
    private final VirtualSocket origin;

    /**
     * Creates a new ReceiveCompletionHandler.
     * @param origin The origin socket.
     * @param target The target socket.
     */
    ReceiveCompletionHandler(VirtualSocket origin, VirtualSocket target)
    {
        this.origin = origin;
        this.target = target;
    }

    /**
     * Runs the receive on the target socket; errors are ignored.
     * @param binding The task runner.
     */
    public void forward(TaskRunner binding)
    {
        try
        {
            // Exceptions are swallowed here, but runReceive already reports its own failures
            // through the frame's callbacks.
            this.target.runReceive(binding);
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
