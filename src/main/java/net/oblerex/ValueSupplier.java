package net.oblerex;

import codec.binary.ObjectFactory;

class ValueSupplier extends ObjectFactory {

		final IceAgent target;
		final IceAgent source;
		ValueSupplier(IceAgent source, IceAgent target){
			super();
			this.source = source;
			this.target = target;
		}
		public Channel fetch(){
			try {
				return this.target.getChannel();
			} catch (Exception error) {return null;}
		}
  
		@Override
		public Object create() {return fetch();}
}
