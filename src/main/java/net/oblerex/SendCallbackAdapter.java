/*
 * Adapts a Callback2 so that each call is handed on to IceAgent.invokeQueueCandidate for the
 * target agent.
 */
package net.oblerex;

import codec.binary.Callback2;

class SendCallbackAdapter extends Callback2 {

		final IceAgent target;
		final IceAgent source;
		SendCallbackAdapter(IceAgent source, IceAgent target){
			super();
			this.source = source;
			this.target = target;
		}
		@Override
		public void invoke(Object candidate) {
			try {
				// The argument is cast to Request, and any exception from the cast or the call is
				// discarded, so the caller never sees a failure.
				IceAgent.invokeQueueCandidate(this.target, (Request)candidate);
			} catch (Exception error) {}
		}
}
