/*
 * When process is called, writes a ChannelTag into a HashMap through MessageCodec.writeChannelTag,
 * and drops any exception from the write.
 */
package app.json;

import codec.binary.ParamHandler;

import java.util.HashMap;

final class PresenceMapRecorder extends ParamHandler 
{

   public void recordPresence(ChannelTag tag, HashMap map)
   {
      try
      {
         MessageCodec.writeChannelTag(tag, map);
      }
      catch (Exception ignored)
      {}
   }


   @Override
   public void process(Object value, HashMap map)
   {
      this.recordPresence((ChannelTag)value, map);
   }
}
