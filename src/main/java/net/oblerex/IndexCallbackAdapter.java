/*
 * Adapter that unpacks five untyped arguments and passes them to the target agent's sendRtpPacket.
 */
package net.oblerex;

import codec.binary.ChainedCall5;

class IndexCallbackAdapter extends ChainedCall5 {

		final IceAgent target;
		final IceAgent source;
		IndexCallbackAdapter(IceAgent source, IceAgent target){
			super();
			this.source = source;
			this.target = target;
		}
		@Override
		public Object invokeFirst(Object packet, Object source, Object host, Object format, Object stream) {
			try {
				// The casts sit inside the try, so arguments of the wrong type are dropped along
				// with any send failure; the result is always null.
				this.target.sendRtpPacket((RtpPacket)packet, (Request)source, (InetEndpoint)host, (Schema)format, (IceMediaStream)stream);
			} catch (Exception error) {}
			return null;
		}
}
