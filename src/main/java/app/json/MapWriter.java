/*
 * Adapts the ParamHandler callback to MessageCodec.writeMap, writing a HashMap value's entries
 * into the target map.
 */
package app.json;

import codec.binary.ParamHandler;
import java.util.HashMap;

final class MapWriter extends ParamHandler 
{
   /**
    * Writes the fields into the map. Exceptions are swallowed, so a failure goes unreported.
    */
   public void write(HashMap value, HashMap map)
   {
      try
      {
         MessageCodec.writeMap(value, map);
      }
      catch (Exception ignored)
      {}
   }

   @Override
   public void process(Object value, HashMap map)
   {
      // A value that is not a HashMap throws ClassCastException here, outside write's catch.
      this.write((HashMap)value, map);
   }
}
