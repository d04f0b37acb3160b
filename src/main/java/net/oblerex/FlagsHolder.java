/*
 * Mutable record of two booleans, valid and flag, and a name string. Both booleans start false and
 * the name null, and the setters are package-private.
 */
package net.oblerex;

import codec.binary.AttributeMap;

class FlagsHolder extends AttributeMap {

		private boolean valid, flag;
		private String name;
		public boolean isValid() {
			return this.valid;
		}
		public String getName() {
			return this.name;
		}
		public boolean isFlag() {
			return this.flag;
		}

		public FlagsHolder() {}

    void setValid(boolean valid){
      this.valid = valid;
    }

    void setName(String name){
      this.name = name;
    }

    void setFlag(boolean flag){
      this.flag = flag;
    }
}
