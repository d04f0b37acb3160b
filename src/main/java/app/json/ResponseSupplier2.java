/*
 * Creates a new Message through MessageCodec.newMessage for the ObjectFactory hook, and returns
 * null if creation throws.
 */
package app.json;

import codec.binary.ObjectFactory;

final class ResponseSupplier2 extends ObjectFactory 
{

   public Message getEncoded()
   {
      try
      {
         return MessageCodec.newMessage();
      }
      catch (Exception ignored)
      {
         return null;
      }
   }


   @Override
   public Object getContentBytes()
   {
      return getEncoded();
   }
}
