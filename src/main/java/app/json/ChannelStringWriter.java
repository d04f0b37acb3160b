/*
 * When onEvent fires, applies one key/value string pair to a JsonProperty through
 * MessageCodec.applyKeyValueField, and drops exceptions from the apply step.
 */
package app.json;

import codec.binary.Listener;

final class ChannelStringWriter extends Listener 
{

   public void writeChannel(JsonProperty channel, String key, String value)
   {
      try
      {
         MessageCodec.applyKeyValueField(channel, key, value);
      }
      catch (Exception ignored)
      {}
   }


   @Override
   public void onEvent(Object target, String key, String value)
   {
      // The cast is outside the try, so a target of the wrong type still throws.
      this.writeChannel((JsonProperty)target, key, value);
   }
}
