/*
 * Creates a fresh HashMap through MessageCodec.newMap for the ObjectFactory hook, and returns null
 * if creation throws.
 */
package app.json;

import codec.binary.ObjectFactory;

import java.util.HashMap;

final class CacheMapSupplier extends ObjectFactory 
{

   public HashMap getEncoded()
   {
      try
      {
         return MessageCodec.newMap();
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
