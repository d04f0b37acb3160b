/*
 * Creates new Extensions through MessageCodec.newExtensions for the ObjectFactory hook, and
 * returns null if creation throws.
 */
package app.json;

import codec.binary.ObjectFactory;

final class StateSupplier extends ObjectFactory 
{

   public Extensions getEncoded()
   {
      try
      {
         return MessageCodec.newExtensions();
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
