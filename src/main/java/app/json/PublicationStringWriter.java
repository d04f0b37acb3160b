/*
 * When onEvent fires, applies one key/value string pair to a ChannelMessage through
 * MessageCodec.applyChannelMessageField, and drops exceptions from that step.
 */
package app.json;

import codec.binary.Listener;

final class PublicationStringWriter extends Listener 
{

   public void writePublication(ChannelMessage publication, String key, String value)
   {
      try
      {
         MessageCodec.applyChannelMessageField(publication, key, value);
      }
      catch (Exception ignored)
      {}
   }


   @Override
   public void onEvent(Object target, String key, String value)
   {
      // The cast is outside the try, so a wrong target type throws.
      this.writePublication((ChannelMessage)target, key, value);
   }
}
