/*
 * Callback2 adapter that casts its argument to LocalMediaStream and forwards it to
 * UserMediaRequests.handleStart, swallowing exceptions.
 */
package app.layout;

import codec.binary.Callback2;

final class StartHandler extends Callback2 {
	public void onStart(LocalMediaStream stream) {
		{
			try {
				UserMediaRequests.handleStart(stream);
			}
			catch (Exception __ex__) {
			}
		}
	}
	@Override
	public void invoke(Object value1) {
		onStart((LocalMediaStream) value1);
	}
}
