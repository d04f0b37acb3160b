package net.oblerex;

import codec.binary.Action;

class CompletionRunnable extends Action {

		final Session target;
		final Session source;
		CompletionRunnable(Session source, Session target){
			super();
			this.source = source;
			this.target = target;
		}
		@Override
		public void execute(){
			try {
				this.target.start();
			} catch (Exception error) {}
		}
}
