/*
 * Callback that forwards a Request array and a SessionDescription to
 * IceAgent.invokeApplyCandidates for target, and discards any exception that call throws.
 */
package net.oblerex;

import codec.binary.CallbackGroup;

class ArrayResultHandler extends CallbackGroup {

		final IceAgent target;
		final IceAgent source;
		ArrayResultHandler(IceAgent source, IceAgent target){
			super();
			this.source = source;
			this.target = target;
		}
		public void handleResult(Request[] requests, SessionDescription result){
			try {
				IceAgent.invokeApplyCandidates(this.target, requests, result);
			} catch (Exception error) {}
		}
  
		@Override
		public void dispatch(Object arg, Object arg2) {
			// The casts run before handleResult's try block, so a wrong argument type escapes as
			// ClassCastException.
			handleResult((Request[])arg, (SessionDescription)arg2);
		}
}
