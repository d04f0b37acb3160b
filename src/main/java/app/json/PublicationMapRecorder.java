/*
 * When process is called, writes a ChannelMessage into a HashMap through
 * MessageCodec.writeChannelMessage, and drops any exception from the write.
 */
package app.json;

import codec.binary.ParamHandler;

import java.util.HashMap;

final class PublicationMapRecorder extends ParamHandler 
{

   public void recordPublication(ChannelMessage publication, HashMap map)
   {
      try
      {
         MessageCodec.writeChannelMessage(publication, map);
      }
      catch (Exception ignored)
      {}
   }


   @Override
   public void process(Object value, HashMap map)
   {
      // The cast is outside the try, so a wrong type throws.
      this.recordPublication((ChannelMessage)value, map);
   }
}
