/*
 * Adapts the ParamHandler callback to MessageCodec.writeMessage, writing a Message's fields into
 * the given map.
 */
package app.json;

import codec.binary.ParamHandler;
import java.util.HashMap;

final class MessageJsonWriter extends ParamHandler 
{
   /**
    * Writes the fields into the map. Exceptions are swallowed, so a failure goes unreported.
    */
   public void write(Message value, HashMap map)
   {
      try
      {
         MessageCodec.writeMessage(value, map);
      }
      catch (Exception ignored)
      {}
   }

   @Override
   public void process(Object value, HashMap map)
   {
      // A value of another type throws ClassCastException here, outside write's catch.
      this.write((Message)value, map);
   }
}
