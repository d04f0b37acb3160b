package net.oblerex;

import codec.binary.ObjectFactory;

final class CandidateMessageAccessor extends ObjectFactory {
    public CandidateMessage getEncoded() {
        // Returns null if SdpMessageCodec throws, so callers must check for null.
        try {
            return SdpMessageCodec.createCandidateMessage();
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public Object getContentBytes() {
        return this.getEncoded();
    }
}
