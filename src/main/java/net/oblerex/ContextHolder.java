/*
 * Mutable record of an IceMediaStream, a Handle and three ints named depth, start and end. Getters
 * are public and setters package-private. The ints start at 0 and the references at null, and
 * nothing here checks start against end.
 */
package net.oblerex;

import codec.binary.AttributeMap;

class ContextHolder extends AttributeMap {

		private IceMediaStream bounds;
		private Handle scope;
		private int depth;
		private int start;
		private int end;
		public int getStart() {
			return this.start;
		}
		public int getEnd() {
			return this.end;
		}
		public IceMediaStream getBounds() {
			return this.bounds;
		}
		public Handle getScope() {
			return this.scope;
		}
		public int getDepth() {
			return this.depth;
		}

		public ContextHolder() {}

    void setStart(int start){
      this.start = start;
    }

    void setEnd(int end){
      this.end = end;
    }

    void setBounds(IceMediaStream bounds){
      this.bounds = bounds;
    }

    void setScope(Handle scope){
      this.scope = scope;
    }

    void setDepth(int depth){
      this.depth = depth;
    }
}
