/*
 * Mutable record of a Schema, an IceMediaStream, an RtpPacket, and offset and limit ints. Getters
 * are public and setters package-private. Values start as null and 0, and nothing here ties offset
 * to limit.
 */
package net.oblerex;

import codec.binary.AttributeMap;

class DecodeResultHolder extends AttributeMap {

		private RtpPacket filter;
		private int limit;
		private Schema source;
		private int offset;
		private IceMediaStream target;
		public Schema getSource() {
			return this.source;
		}
		public int getOffset() {
			return this.offset;
		}
		public IceMediaStream getTarget() {
			return this.target;
		}
		public RtpPacket getFilter() {
			return this.filter;
		}
		public int getLimit() {
			return this.limit;
		}

		public DecodeResultHolder() {}

    void setSource(Schema source){
      this.source = source;
    }

    void setOffset(int offset){
      this.offset = offset;
    }

    void setTarget(IceMediaStream target){
      this.target = target;
    }

    void setFilter(RtpPacket filter){
      this.filter = filter;
		}

    void setLimit(int limit){
      this.limit = limit;
    }
}
