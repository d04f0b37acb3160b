/*
 * When process is called, writes MessageHeaders into a HashMap through
 * MessageCodec.writeHandshake, and drops any exception from the write.
 */
package app.json;

import codec.binary.ParamHandler;

import java.util.HashMap;

final class NotificationMapWriter extends ParamHandler 
{

   public void writeNotification(MessageHeaders headers, HashMap map)
   {
      try
      {
         MessageCodec.writeHandshake(headers, map);
      }
      catch (Exception ignored)
      {}
   }


   @Override
   public void process(Object value, HashMap map)
   {
      // The cast is outside the try, so a wrong value type still throws.
      this.writeNotification((MessageHeaders)value, map);
   }
}
