package net.oblerex;

import codec.binary.Callback2;
import codec.binary.TaskRunner;

/**
 * Passes a task runner on to the target endpoint.
 */
class ForwardingListener extends Callback2
{
    private final DatagramEndpoint target;
    private final DatagramEndpoint origin;

    /**
     * Creates a new ForwardingListener.
     * @param origin The origin endpoint.
     * @param target The target endpoint.
     */
    ForwardingListener(DatagramEndpoint origin, DatagramEndpoint target)
    {
        this.origin = origin;
        this.target = target;
    }

    /**
     * Runs the task on the target endpoint; errors are ignored.
     * @param binding The task runner.
     */
    public void forward(TaskRunner binding)
    {
        try
        {
            // Any exception from the target task is swallowed, so a failing task leaves no log or
            // callback here.
            this.target.runTask(binding);
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public void invoke(Object arg1)
    {
        // The cast is outside forward's try, so an argument that is not a TaskRunner throws
        // ClassCastException to the caller.
        forward((TaskRunner)arg1);
    }
}
