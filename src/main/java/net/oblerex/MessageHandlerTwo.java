/*
 * Callback that casts its argument to FailureInfo2 and forwards it to
 * IceAgent.invokeOnRemoteDisconnected for target. Exceptions from that call are swallowed, but a
 * failing cast still escapes.
 */
package net.oblerex;

import codec.binary.Callback2;

class MessageHandlerTwo extends Callback2 {

		final IceAgent target;
		final IceAgent source;
		MessageHandlerTwo(IceAgent source, IceAgent target){
			super();
			this.source = source;
			this.target = target;
		}
		public void dispatch(FailureInfo2 message){
			try {
				IceAgent.invokeOnRemoteDisconnected(this.target, message);
			} catch (Exception error) {}
		}
  
		@Override
		public void invoke(Object arg) {dispatch((FailureInfo2)arg);
				}
}
