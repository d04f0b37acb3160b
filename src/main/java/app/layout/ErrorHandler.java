/*
 * Callback2 adapter that casts its argument to StreamEvent and passes it to
 * UserMediaRequests.handleErrorEvent, swallowing any exception.
 */
package app.layout;

import codec.binary.Callback2;

final class ErrorHandler extends Callback2 {
	public void onError(StreamEvent e) {
		{
			try {
				UserMediaRequests.handleErrorEvent(e);
			}
			catch (Exception __ex__) {
			}
		}
	}
	@Override
	public void invoke(Object value1) {
		onError((StreamEvent) value1);
	}
}
