/*
 * When onEvent fires, applies one key/value string pair to MessageHeaders through
 * MessageCodec.applyHandshakeField, and drops any exception from that step.
 */
package app.json;

import codec.binary.Listener;

final class NotificationStringWriter extends Listener 
{

   public void writeNotification(MessageHeaders headers, String key, String value)
   {
      try
      {
         MessageCodec.applyHandshakeField(headers, key, value);
      }
      catch (Exception ignored)
      {}
   }


   @Override
   public void onEvent(Object target, String key, String value)
   {
      // The cast is outside the try, so a wrong target type throws.
      this.writeNotification((MessageHeaders)target, key, value);
   }
}
