/*
 * Adapts CallbackGroup's two-argument dispatch to DataChannelProvider.handleCapturedFrame, passing
 * the capture stream and the frame, and drops any exception the handler throws.
 */
package app.layout;

import codec.binary.CallbackGroup;

class DataCaptureListener extends CallbackGroup
{
	final DataChannelProvider provider;
	final DataChannelProvider owner;

	DataCaptureListener(DataChannelProvider _owner, DataChannelProvider _provider)
	{
		this.owner = _owner;
		this.provider = _provider;
	}

	public void onDataCapture(AbstractAudioStream p1, EncodedAudioFrame p2)
	{
		try
		{
			this.provider.handleCapturedFrame(p1, p2);
		}
		catch (Exception ignore)
		{
		}
	}

	@Override
	public void dispatch(Object p1, Object p2)
	{
		// Both casts run before the try, so mismatched argument types raise ClassCastException to
		// the dispatcher.
		this.onDataCapture((AbstractAudioStream)p1, (EncodedAudioFrame)p2);
	}
}
