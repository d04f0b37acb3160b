package net.oblerex;

import codec.binary.AttributeMap;

class EntryArrayHolder extends AttributeMap {

		private Credential[] entries;
		public Credential[] getEntries() {
			return this.entries;
		}

		public EntryArrayHolder() {}

    void setEntries(Credential[] entries){
      this.entries = entries;
    }
}
