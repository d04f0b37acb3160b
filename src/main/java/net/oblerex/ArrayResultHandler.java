package net.oblerex;

import codec.binary.CallbackGroup;

class ArrayResultHandler extends CallbackGroup {

		final Session target;
		final Session source;
		ArrayResultHandler(Session source, Session target){
			super();
			this.source = source;
			this.target = target;
		}
		public void handleResult(Request[] requests, Outcome result){
			try {
				this.target.handleResult(requests, result);
			} catch (Exception error) {}
		}
  
		@Override
		public void dispatch(Object arg, Object arg2) {
			handleResult((Request[])arg, (Outcome)arg2);
		}
}
