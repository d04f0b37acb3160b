package app.layout;

import codec.binary.Callback2;
import codec.binary.TaskRunner;

/**
 * Runs ScreenCapture.captureFrames on the TaskRunner passed to invoke; any other argument type fails
 * the cast.
 */
class BridgeCallback extends Callback2
{
    final ScreenCapture owner;

    BridgeCallback(ScreenCapture ref)
    {
        owner = ref;
    }

    public void handleCapture(TaskRunner state)
    {
        owner.captureFrames(state);
    }

    @Override
    public void invoke(Object o)
    {
        handleCapture((TaskRunner) o);
    }
}
