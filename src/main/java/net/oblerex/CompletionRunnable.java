package net.oblerex;

import codec.binary.Callback2;

class CompletionRunnable extends Callback2 {

		final IceAgent target;
		final IceAgent source;
		CompletionRunnable(IceAgent source, IceAgent target){
			super();
			this.source = source;
			this.target = target;
		}
		@Override
		public void invoke(Object argument){
			try {
				this.target.start();
			} catch (Exception error) {}
		}
}
