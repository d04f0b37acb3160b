/*
 * Holds one IceCandidate, which is null until the package-private setter stores one.
 */
package net.oblerex;

import codec.binary.AttributeMap;

class CandidateHolder extends AttributeMap {

		private IceCandidate value;
		public IceCandidate getValue(){
			return this.value;
		}

		public CandidateHolder() {}

    void setValue(IceCandidate value){
      this.value = value;
    }
}
