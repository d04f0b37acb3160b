package net.oblerex;

import codec.binary.Callback2;

class InvokeHandlerTwo extends Callback2 {

		final Session target;
		final Session source;
		InvokeHandlerTwo(Session source, Session target){
			super();
			this.source = source;
			this.target = target;
		}
		@Override
		public void invoke(Object arg) {
			try {
				this.target.handleInvokeTwo(arg);
			} catch (Exception error) {}
		}
}
