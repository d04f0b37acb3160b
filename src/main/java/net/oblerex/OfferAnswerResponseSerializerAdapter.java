/*
 * Routes codec Listener events to SdpMessageCodec.applyOfferAnswerResponseField. onEvent casts the
 * target to OfferAnswerResponse, and write passes it on with both strings, catching and dropping
 * any exception.
 */
package net.oblerex;

import codec.binary.Listener;

final class OfferAnswerResponseSerializerAdapter extends Listener {
  public OfferAnswerResponseSerializerAdapter() {
    super();
  }

  public void write(OfferAnswerResponse param0, String param1, String param2) {
    try {
      SdpMessageCodec.applyOfferAnswerResponseField(param0, param1, param2);
    } catch (Exception exc) {
    }
  }

  @Override
  public void onEvent(Object param0, String param1, String param2) {
    write((OfferAnswerResponse) param0, param1, param2);
  }
}
