/*
 * Forwards each RTCP packet handed to this callback to the target's private RTCP handler through
 * RemoteDataCapture.dispatchRtcp.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.RtpBase;

class DataRtcpHandler extends Callback2
{
    final RemoteDataCapture source;
    final RemoteDataCapture target;

    public void onRtcp(RtpBase rtcp)
    {
        // Exceptions are swallowed, but the cast in invoke is outside this try.
        try
        {
            RemoteDataCapture.dispatchRtcp(target, rtcp);
        }
        catch (Exception ex)
        {
        }
    }

    DataRtcpHandler(RemoteDataCapture source, RemoteDataCapture target)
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
