/*
 * Handler whose getContent override calls onNominationFinished on target and swallows any
 * exception, so the caller never sees that call fail.
 */
package net.oblerex;

import codec.binary.MuteHandler;

class CompletionRunnable extends MuteHandler {

		final IceAgent target;
		final IceAgent source;
		CompletionRunnable(IceAgent source, IceAgent target){
			super();
			this.source = source;
			this.target = target;
		}
		@Override
		public void getContent(){
			try {
				this.target.onNominationFinished();
			} catch (Exception error) {}
		}
}
