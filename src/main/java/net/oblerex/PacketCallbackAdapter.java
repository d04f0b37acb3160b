/*
 * Forwards stream state changes to the target agent's handler. It casts the argument to
 * IceMediaStream and discards any exception thrown on the way.
 */
package net.oblerex;

import codec.binary.Callback2;

class PacketCallbackAdapter extends Callback2 {

		final IceAgent target;
		final IceAgent source;
		PacketCallbackAdapter(IceAgent source, IceAgent target){
			super();
			this.source = source;
			this.target = target;
		}
		@Override
		public void invoke(Object stream) {
			try {
				IceAgent.invokeHandleStreamStateChange(this.target, (IceMediaStream)stream);
			} catch (Exception error) {}
		}
}
