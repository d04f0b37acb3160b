/*
 * Factory whose getContentBytes returns target.findValidPair(), or null when that call throws, so
 * a null result may also mean a failure.
 */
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
		public CandidatePair fetch(){
			try {
				return this.target.findValidPair();
			} catch (Exception error) {return null;}
		}
  
		@Override
		public Object getContentBytes() {return fetch();}
}
