/*
 * Creates new MessageHeaders through MessageCodec.newHandshake for the ObjectFactory hook, and
 * returns null instead of propagating any creation exception.
 */
package app.json;

import codec.binary.ObjectFactory;

final class NotificationSupplier extends ObjectFactory 
{

   public MessageHeaders getEncoded()
   {
      try
      {
         return MessageCodec.newHandshake();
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
