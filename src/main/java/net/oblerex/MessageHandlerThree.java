/*
 * Callback that casts its argument to FailureInfo2 and forwards it to
 * IceAgent.invokeOnRelayDisconnected for target. Exceptions from that call are swallowed, but a
 * failing cast still escapes.
 */
package net.oblerex;

import codec.binary.Callback2;

class MessageHandlerThree extends Callback2 {

		final IceAgent target;
		final IceAgent source;
		MessageHandlerThree(IceAgent source, IceAgent target){
			super();
			this.source = source;
			this.target = target;
		}
		public void dispatch(FailureInfo2 message){
			try {
				IceAgent.invokeOnRelayDisconnected(this.target, message);
			} catch (Exception error) {}
		}
  
		@Override
		public void invoke(Object arg) {dispatch((FailureInfo2)arg);
				}
}
