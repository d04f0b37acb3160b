/*
 * Forwards a MessageSender dispatch to the static IceAgent.invokeDispatchCheckRequest, with target
 * as the agent. Each argument is cast first, and a bad cast, a null flag or a failure inside the
 * call is swallowed.
 */
package net.oblerex;

import codec.binary.MessageSender;

class StringCallbackAdapter extends MessageSender {

		final IceAgent target;
		final IceAgent source;
		StringCallbackAdapter(IceAgent source, IceAgent target){
			super();
			this.source = source;
			this.target = target;
		}
		@Override
		public void dispatch(Object request, Object candidate, Object host, Object relayed) {
			try {
				IceAgent.invokeDispatchCheckRequest(this.target, (Message)request, (Request)candidate, (InetEndpoint)host, ((Boolean)relayed).booleanValue());
			} catch (Exception error) {}
		}
}
