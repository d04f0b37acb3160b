/*
 * Callback whose invoke passes its argument to IceAgent.invokeOnDisconnected for target and
 * swallows any exception raised there.
 */
package net.oblerex;

import codec.binary.Callback2;

class InvokeHandlerOne extends Callback2 {

		final IceAgent target;
		final IceAgent source;
		InvokeHandlerOne(IceAgent source, IceAgent target){
			super();
			this.source = source;
			this.target = target;
		}
		@Override
		public void invoke(Object arg) {
			try {
				IceAgent.invokeOnDisconnected(this.target, arg);
			} catch (Exception error) {}
		}
}
