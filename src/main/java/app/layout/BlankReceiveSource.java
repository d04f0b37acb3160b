/*
 * Fills in the device hooks with no-ops: no device names, a null current name, and a start that
 * always reports success.
 */
package app.layout;

/** Audio source without a device; it never produces frames. */
public class BlankReceiveSource extends AudioSource
{
    public void onStart() { }

    public String[] getDeviceNames() { return new String[0]; }

    public String getDeviceName() { return null; }

    public void configure(CaptureConfig client) { }

    public boolean startDevice() { return true; }

    public void stopDevice() { }
}
