/*
 * Supplies new IceCandidate objects through the codec's ObjectFactory hook. getContentBytes
 * delegates to fetch, which calls SdpMessageCodec.createIceCandidate and returns null if that call
 * throws.
 */
package net.oblerex;

import codec.binary.ObjectFactory;

final class IceCandidateProviderAdapter extends ObjectFactory {
  public IceCandidateProviderAdapter() {
    super();
  }

  public IceCandidate fetch() {
    try {
      IceCandidate dcl = SdpMessageCodec.createIceCandidate();
      return dcl;
    } catch (Exception exc) {
      return null;
    }
  }

  @Override
  public Object getContentBytes() {
    return fetch();
  }
}
