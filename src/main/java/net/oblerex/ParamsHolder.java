/*
 * Mutable record of a priority, an owner IceMediaStream, an Element array and a length int.
 * Getters are public and setters package-private. Values start as 0 and null, and nothing here
 * checks length against the array's size.
 */
package net.oblerex;

import codec.binary.AttributeMap;

class ParamsHolder extends AttributeMap {

		private int priority;
		private IceMediaStream owner;
		private Element[] parameters;
		private int length;
		public int getPriority() {
			return this.priority;
		}
		public IceMediaStream getOwner() {
			return this.owner;
		}
		public Element[] getParameters() {
			return this.parameters;
		}
		public int getLength() {
			return this.length;
		}

		public ParamsHolder() {}

    void setPriority(int priority){
      this.priority = priority;
    }

    void setOwner(IceMediaStream owner){
      this.owner = owner;
    }

    void setParameters(Element[] parameters){
      this.parameters = parameters;
    }

    void setLength(int length){
      this.length = length;
    }
}
