/*
 * Adapts ParamHandler to Envelope: process casts the value, and MessageCodec writes its client
 * status fields into the given map.
 */
package app.json;

import codec.binary.ParamHandler;
import java.util.HashMap;

final class ClientStatusWriter extends ParamHandler 
{
   /**
    * Writes the fields into the map. Exceptions are swallowed, so a failure goes unreported.
    */
   public void write(Envelope value, HashMap map)
   {
      try
      {
         MessageCodec.writeClientStatus(value, map);
      }
      catch (Exception ignored)
      {}
   }

   @Override
   public void process(Object value, HashMap map)
   {
      // A value of another type throws ClassCastException here, outside write's catch.
      this.write((Envelope)value, map);
   }
}
