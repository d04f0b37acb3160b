package net.oblerex;

import codec.binary.ObjectFactory;

final class CandidateMessageAccessor extends ObjectFactory {
    public CandidateMessage getEncoded() {
        // Returns null if SdpCodec throws, so callers must check for null.
        try {
            return SdpCodec.createCandidateMessage();
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public Object getContentBytes() {
        return this.getEncoded();
    }
}
