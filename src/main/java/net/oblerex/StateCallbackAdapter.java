/*
 * Turns a CompositeHandler dispatch into a call to target.sendRtcpPacket, unboxing the index. The
 * casts sit inside the try, so a wrong-typed or null argument is swallowed along with any
 * exception from the call.
 */
package net.oblerex;

import codec.binary.CompositeHandler;

class StateCallbackAdapter extends CompositeHandler {

		final IceAgent target;
		final IceAgent source;
		StateCallbackAdapter(IceAgent source, IceAgent target){
			super();
			this.source = source;
			this.target = target;
		}
		@Override
		public void dispatch(Object handle, Object index, Object stream) {
			try {
				this.target.sendRtcpPacket((Handle)handle, ((Integer)index).intValue(), (IceMediaStream)stream);
			} catch (Exception error) {}
		}
}
