package app.json;

import codec.binary.ParamHandler;

import java.util.HashMap;

/**
 * Records a JsonProperty into a HashMap through MessageCodec.writeKeyValue when process is called,
 * and drops any exception from the write.
 */
final class ChannelMapRecorder extends ParamHandler 
{

   public void recordChannel(JsonProperty channel, HashMap map)
   {
      try
      {
         MessageCodec.writeKeyValue(channel, map);
      }
      catch (Exception ignored)
      {}
   }


   @Override
   public void process(Object value, HashMap map)
   {
      // The cast sits outside the try, so a value that is not a JsonProperty still throws.
      this.recordChannel((JsonProperty)value, map);
   }
}
