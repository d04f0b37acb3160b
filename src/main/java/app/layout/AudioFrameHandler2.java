/*
 * Forwards each frame handed to this callback to the target capture's onRtpFrame.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.SctpBase;

class AudioFrameHandler2 extends Callback2
{
    final RemoteAudioCapture source;
    final RemoteAudioCapture target;

    public void onFrame(SctpBase frame)
    {
        // Exceptions from the target are swallowed, but a failed cast in invoke happens outside
        // this try and still propagates.
        try
        {
            target.onRtpFrame(frame);
        }
        catch (Exception ex)
        {
        }
    }

    AudioFrameHandler2(RemoteAudioCapture source, RemoteAudioCapture target)
    {
        super();
        this.source = source;
        this.target = target;
    }

    @Override
    public void invoke(Object param)
    {
        onFrame((SctpBase)param);
    }
};
