/*
 * Adapts a no-argument handler to the target agent's onChecksFinished, discarding any exception so
 * the caller never sees it.
 */
package net.oblerex;

import codec.binary.MuteHandler;

class RtcpCallbackAdapter extends MuteHandler {

		final IceAgent target;
		final IceAgent source;
		RtcpCallbackAdapter(IceAgent source, IceAgent target){
			super();
			this.source = source;
			this.target = target;
		}
		@Override
		public void getContent() {
			try {
				this.target.onChecksFinished();
			} catch (Exception error) {}
		}
}
