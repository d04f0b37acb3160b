/*
 * Adapts the ParamHandler callback to MessageCodec.writeExtensions, writing an Extensions value's
 * fields into the given map.
 */
package app.json;

import codec.binary.ParamHandler;
import java.util.HashMap;

final class ExtensionsWriter extends ParamHandler 
{
   /**
    * Writes the fields into the map. Exceptions are swallowed, so a failure goes unreported.
    */
   public void write(Extensions value, HashMap map)
   {
      try
      {
         MessageCodec.writeExtensions(value, map);
      }
      catch (Exception ignored)
      {}
   }

   @Override
   public void process(Object value, HashMap map)
   {
      // A value of another type throws ClassCastException here, before write's catch is reached.
      this.write((Extensions)value, map);
   }
}
