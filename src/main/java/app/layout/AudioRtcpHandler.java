/*
 * Forwards each RTCP packet handed to this callback to the target capture's onRemoteAudioRtcp.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.RtpBase;

class AudioRtcpHandler extends Callback2
{
    final RemoteAudioCapture source;
    final RemoteAudioCapture target;

    public void onRtcp(RtpBase rtcp)
    {
        // Target exceptions are swallowed here, while a failed cast in invoke still throws to the
        // caller.
        try
        {
            target.onRemoteAudioRtcp(rtcp);
        }
        catch (Exception ex)
        {
        }
    }

    AudioRtcpHandler(RemoteAudioCapture source, RemoteAudioCapture target)
    {
        super();
        this.source = source;
        this.target = target;
    }

    @Override
    public void invoke(Object param)
    {
        onRtcp((RtpBase)param);
    }
};
