/*
 * The sink drives this source through deliver, which passes the frame to the inherited process.
 * destroy disables capture, then raises one event to the merged listeners. The device methods do
 * nothing, report success and list no devices, as frames come only from the sink.
 */
package app.layout;

import codec.binary.Callback2;
import codec.binary.CompositeOps;

/** Audio source fed by a ReceiveSink: each frame the sink gets is passed on as this source's frame. */
public class ReceiveSource extends AudioSource
{
    private Callback2 destroyedListener;

    public Callback2 addOnDestroyed(Callback2 value)
    {
        // Merges rather than replaces, so every added listener runs; returns the value passed in,
        // not the merged one.
        destroyedListener = (Callback2)CompositeOps.merge(destroyedListener, value);
        return value;
    }

    /** Hand a frame received by the sink to this source's listeners. */
    void deliver(AudioFrame frame)
    {
        process(frame);
    }

    /** Stop the source and tell the destroyed listeners. */
    public void destroy()
    {
        disableCapture();
        // Read once into a local, so the null check and the call use the same value.
        Callback2 evt = destroyedListener;
        if (evt != null)
        {
            final StartEvent eventArgs = new StartEvent();
            eventArgs.setSource(this);
            evt.invoke(eventArgs);
        }
    }

    public void onStart() { }

    public String[] getDeviceNames() { return new String[0]; }

    public String getDeviceName() { return null; }

    public void configure(CaptureConfig client) { }

    public boolean startDevice() { return true; }

    public void stopDevice() { }
}
