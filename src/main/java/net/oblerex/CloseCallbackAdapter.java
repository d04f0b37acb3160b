/*
 * Adapts a four-argument dispatch into a typed call to the target agent's sendStreamData with the
 * packets, candidate, endpoint and stream.
 */
package net.oblerex;

import codec.binary.MessageSender;

class CloseCallbackAdapter extends MessageSender {

		final IceAgent target;
		final IceAgent source;
		CloseCallbackAdapter(IceAgent source, IceAgent target){
			super();
			this.source = source;
			this.target = target;
		}
		@Override
		public void dispatch(Object packets, Object source, Object host, Object stream) {
			// The casts are inside the try, so a wrong argument type is dropped just like any
			// error from sending.
			try {
				this.target.sendStreamData((Element[])packets, (Request)source, (InetEndpoint)host, (IceMediaStream)stream);
			} catch (Exception error) {}
		}
}
