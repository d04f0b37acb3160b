/*
 * Adapts ParamHandler to ChannelSubscription: process casts the value, and MessageCodec writes its
 * config fields into the given map.
 */
package app.json;

import codec.binary.ParamHandler;
import java.util.HashMap;

final class ConfigWriter extends ParamHandler 
{
   /**
    * Writes the fields into the map. Exceptions are swallowed, so a failure goes unreported.
    */
   public void write(ChannelSubscription value, HashMap map)
   {
      try
      {
         MessageCodec.writeConfig(value, map);
      }
      catch (Exception ignored)
      {}
   }

   @Override
   public void process(Object value, HashMap map)
   {
      // A value of another type throws ClassCastException here, outside write's catch.
      this.write((ChannelSubscription)value, map);
   }
}
