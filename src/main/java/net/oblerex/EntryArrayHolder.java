package net.oblerex;

import codec.binary.AttributeMap;

class EntryArrayHolder extends AttributeMap {

		private Entry[] entries;
		public Entry[] getEntries() {
			return this.entries;
		}

		public EntryArrayHolder() {}

    void setEntries(Entry[] entries){
      this.entries = entries;
    }
}
