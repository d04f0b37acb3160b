/*
 * deliver passes frames to raiseFrame. destroy runs the inherited destroy first, then raises one
 * CaptureHolder naming this source to the merged listeners.
 */
package app.layout;

import codec.binary.Callback2;
import codec.binary.CompositeOps;

/** Video source fed by a SendSink: each frame the sink gets is raised as this source's frame. */
public class SendSource extends VideoSource
{
    private Callback2 destroyedListener;

    public Callback2 addOnDestroyed(Callback2 value)
    {
        // Merges rather than replaces, so every added listener runs; returns the value passed in.
        destroyedListener = (Callback2)CompositeOps.merge(destroyedListener, value);
        return value;
    }

    /** Hand a frame received by the sink to this source's listeners. */
    void deliver(VideoFrame frame)
    {
        raiseFrame(frame);
    }

    /** Stop the source and tell the destroyed listeners. */
    public void destroy()
    {
        super.destroy();
        Callback2 evt = destroyedListener;
        if (evt != null)
        {
            final CaptureHolder eventArgs = new CaptureHolder();
            eventArgs.setSource(this);
            evt.invoke(eventArgs);
        }
    }
}
