package net.oblerex;

import codec.binary.Callback2;

class CompletionRunnable extends Callback2 {

		final Session target;
		final Session source;
		CompletionRunnable(Session source, Session target){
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
