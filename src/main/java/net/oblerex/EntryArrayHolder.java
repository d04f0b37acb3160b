/*
 * Holds a CandidateSource array that is null until set; the getter returns the stored array
 * itself, not a copy.
 */
package net.oblerex;

import codec.binary.AttributeMap;

class EntryArrayHolder extends AttributeMap {

		private CandidateSource[] entries;
		public CandidateSource[] getEntries() {
			return this.entries;
		}

		public EntryArrayHolder() {}

    void setEntries(CandidateSource[] entries){
      this.entries = entries;
    }
}
