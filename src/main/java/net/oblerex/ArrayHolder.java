/*
 * Mutable pair of an optional flag and an IceMediaStream array. Getters are public but setters are
 * package-private, so only code in net.oblerex fills it. Fields start as false and null.
 */
package net.oblerex;

import codec.binary.AttributeMap;

class ArrayHolder extends AttributeMap {

		private boolean optional;
		private IceMediaStream[] members;
		public boolean isOptional() {
			return this.optional;
		}
		public IceMediaStream[] getMembers() {
			return this.members;
		}

		public ArrayHolder() {}

    void setOptional(boolean optional){
      this.optional = optional;
    }

    void setMembers(IceMediaStream[] members){
      this.members = members;
    }
}
