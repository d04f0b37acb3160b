/*
 * Writes ClientInfo ids into the given HashMap through MessageCodec.writeClientIds when process
 * runs, and ignores exceptions thrown by the write.
 */
package app.json;

import codec.binary.ParamHandler;

import java.util.HashMap;

final class MessageMapWriter extends ParamHandler 
{

   public void writeMessage(ClientInfo ids, HashMap map)
   {
      try
      {
         MessageCodec.writeClientIds(ids, map);
      }
      catch (Exception ignored)
      {}
   }


   @Override
   public void process(Object value, HashMap map)
   {
      this.writeMessage((ClientInfo)value, map);
   }
}
