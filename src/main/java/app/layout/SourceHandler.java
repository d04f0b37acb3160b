/*
 * Callback2 adapter that casts its argument to StreamErrorEvent and forwards it to
 * UserMediaRequests.handleSourceEvent, swallowing exceptions.
 */
package app.layout;

import codec.binary.Callback2;

final class SourceHandler extends Callback2 {
	public void onSource(StreamErrorEvent e) {
		{
			try {
				UserMediaRequests.handleSourceEvent(e);
			}
			catch (Exception __ex__) {
			}
		}
	}
	@Override
	public void invoke(Object value1) {
		onSource((StreamErrorEvent) value1);
	}
}
