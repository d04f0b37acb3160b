/*
 * Callback whose invoke passes its argument to IceAgent.invokeStopChecks for target and swallows
 * any exception raised there.
 */
package net.oblerex;

import codec.binary.Callback2;

class InvokeHandlerTwo extends Callback2 {

		final IceAgent target;
		final IceAgent source;
		InvokeHandlerTwo(IceAgent source, IceAgent target){
			super();
			this.source = source;
			this.target = target;
		}
		@Override
		public void invoke(Object arg) {
			try {
				IceAgent.invokeStopChecks(this.target, arg);
			} catch (Exception error) {}
		}
}
