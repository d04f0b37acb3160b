/*
 * Supplies new AnswerResponse objects through the codec's ObjectFactory hook. getContentBytes
 * delegates to fetch, which calls SdpMessageCodec.createAnswerResponse and returns null if that
 * call throws.
 */
package net.oblerex;

import codec.binary.ObjectFactory;

final class AnswerResponseProviderAdapter extends ObjectFactory {
  public AnswerResponseProviderAdapter() {
    super();
  }

  public AnswerResponse fetch() {
    try {
      AnswerResponse arm = SdpMessageCodec.createAnswerResponse();
      return arm;
    } catch (Exception exc) {
      return null;
    }
  }

  @Override
  public Object getContentBytes() {
    return fetch();
  }
}
