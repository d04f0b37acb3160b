/*
 * Invoking it with a TaskRunner runs ScreenCapture2.captureLoop on that runner; other argument
 * types fail the cast.
 */
package app.layout;

import codec.binary.Callback2;
import codec.binary.TaskRunner;

class CaptureCallback2 extends Callback2
{
    final ScreenCapture2 owner;

    CaptureCallback2(ScreenCapture2 ref)
    {
        owner = ref;
    }

    public void handleCapture(TaskRunner state)
    {
        owner.captureLoop(state);
    }

    @Override
    public void invoke(Object o)
    {
        handleCapture((TaskRunner) o);
    }
}
