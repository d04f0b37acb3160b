/*
 * Adapts the ParamHandler callback to MessageCodec.writeResponse, writing a NotifyMessage's fields
 * into the given map.
 */
package app.json;

import codec.binary.ParamHandler;
import java.util.HashMap;

final class ResponseWriter extends ParamHandler 
{
   /**
    * Writes the fields into the map. Exceptions are swallowed, so a failure goes unreported.
    */
   public void write(NotifyMessage value, HashMap map)
   {
      try
      {
         MessageCodec.writeResponse(value, map);
      }
      catch (Exception ignored)
      {}
   }

   @Override
   public void process(Object value, HashMap map)
   {
      // A value of another type throws ClassCastException here, outside write's catch.
      this.write((NotifyMessage)value, map);
   }
}
