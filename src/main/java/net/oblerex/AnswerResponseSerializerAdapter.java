/*
 * Routes codec Listener events to SdpMessageCodec.applyAnswerResponseField. onEvent casts the
 * target to AnswerResponse, and write passes it on with both strings, catching and dropping any
 * exception.
 */
package net.oblerex;

import codec.binary.Listener;

final class AnswerResponseSerializerAdapter extends Listener {
  public AnswerResponseSerializerAdapter() {
    super();
  }

  public void write(AnswerResponse param0, String param1, String param2) {
    try {
      SdpMessageCodec.applyAnswerResponseField(param0, param1, param2);
    } catch (Exception exc) {
    }
  }

  @Override
  public void onEvent(Object param0, String param1, String param2) {
    write((AnswerResponse) param0, param1, param2);
  }
}
