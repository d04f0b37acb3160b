package net.oblerex;

import codec.binary.Callback2;

class MessageHandlerThree extends Callback2 {

		final IceAgent target;
		final IceAgent source;
		MessageHandlerThree(IceAgent source, IceAgent target){
			super();
			this.source = source;
			this.target = target;
		}
		public void dispatch(Message message){
			try {
				this.target.handleMessageThree(message);
			} catch (Exception error) {}
		}
  
		@Override
		public void invoke(Object arg) {dispatch((Message)arg);
				}
}
