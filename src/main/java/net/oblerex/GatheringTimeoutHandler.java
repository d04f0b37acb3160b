/*
 * Callback that hands its argument to IceAgent.invokeOnPendingCandidatesReady for the target agent
 * and drops any exception that call throws.
 */
package net.oblerex;

import codec.binary.Callback2;

class GatheringTimeoutHandler extends Callback2 {

		final IceAgent target;
		final IceAgent source;
		GatheringTimeoutHandler(IceAgent source, IceAgent target){
			super();
			this.source = source;
			this.target = target;
		}
		@Override
		public void invoke(Object arg) {
			try {
				IceAgent.invokeOnPendingCandidatesReady(this.target, arg);
			} catch (Exception error) {}
		}
}
