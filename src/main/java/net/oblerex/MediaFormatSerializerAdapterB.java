/*
 * Adapts the ParamHandler hook to SdpMessageCodec.writeMediaFormatFields, the same call
 * MediaFormatSerializerAdapter makes. process casts to MediaFormat, and write catches and drops
 * any exception.
 */
package net.oblerex;

import codec.binary.ParamHandler;
import java.util.HashMap;

final class MediaFormatSerializerAdapterB extends ParamHandler {
  public MediaFormatSerializerAdapterB() {
    super();
  }

  public void write(MediaFormat param0, HashMap param1) {
    try {
      SdpMessageCodec.writeMediaFormatFields(param0, param1);
    } catch (Exception exc) {
    }
  }

  @Override
  public void process(Object param0, HashMap param1) {
    write((MediaFormat) param0, param1);
  }
}
