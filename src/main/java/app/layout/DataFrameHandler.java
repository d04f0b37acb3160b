/*
 * Forwards each frame handed to this callback to the target's private frame handler through
 * RemoteDataCapture.dispatchFrame.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.SctpBase;

class DataFrameHandler extends Callback2
{
    final RemoteDataCapture source;
    final RemoteDataCapture target;

    public void onFrame(SctpBase frame)
    {
        // Handler exceptions are swallowed, but a failed cast in invoke still reaches the caller.
        try
        {
            RemoteDataCapture.dispatchFrame(target, frame);
        }
        catch (Exception ex)
        {
        }
    }

    DataFrameHandler(RemoteDataCapture source, RemoteDataCapture target)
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
