/*
 * When onEvent fires, puts one key/value string pair into a HashMap through
 * MessageCodec.applyMapEntry, and drops any exception from that write.
 */
package app.json;

import codec.binary.Listener;

import java.util.HashMap;

final class MapStringWriter extends Listener 
{

   public void writeMapEntry(HashMap map, String key, String value)
   {
      try
      {
         MessageCodec.applyMapEntry(map, key, value);
      }
      catch (Exception ignored)
      {}
   }


   @Override
   public void onEvent(Object target, String key, String value)
   {
      // The cast is outside the try, so a target that is not a HashMap still throws.
      this.writeMapEntry((HashMap)target, key, value);
   }
}
