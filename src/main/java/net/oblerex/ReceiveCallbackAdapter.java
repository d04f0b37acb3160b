/*
 * Adapts a one-argument callback to IceAgent.invokeOnRelayFailure. The argument is cast to
 * IceMediaStream and passed along with the target agent, and any exception, a failed cast
 * included, is discarded.
 */
package net.oblerex;

import codec.binary.Callback2;

class ReceiveCallbackAdapter extends Callback2 {

		final IceAgent target;
		final IceAgent source;
		ReceiveCallbackAdapter(IceAgent source, IceAgent target){
			super();
			this.source = source;
			this.target = target;
		}
		@Override
		public void invoke(Object stream) {
			try {
				IceAgent.invokeOnRelayFailure(this.target, (IceMediaStream)stream);
			} catch (Exception error) {}
		}
}
