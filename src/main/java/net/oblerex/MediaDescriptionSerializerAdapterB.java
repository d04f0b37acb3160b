/*
 * Adapts the ParamHandler hook to SdpMessageCodec.writeMediaDescriptionFields, the same call
 * MediaDescriptionSerializerAdapter makes. process casts to MediaDescription, and write catches
 * and drops any exception.
 */
package net.oblerex;

import codec.binary.ParamHandler;
import java.util.HashMap;

final class MediaDescriptionSerializerAdapterB extends ParamHandler {
  public MediaDescriptionSerializerAdapterB() {
    super();
  }

  public void write(MediaDescription param0, HashMap param1) {
    try {
      SdpMessageCodec.writeMediaDescriptionFields(param0, param1);
    } catch (Exception exc) {
    }
  }

  @Override
  public void process(Object param0, HashMap param1) {
    write((MediaDescription) param0, param1);
  }
}
