/*
 * Adapts ObjectFactory to ClientInfo: getContentBytes returns a new instance from MessageCodec, or
 * null when creation fails, so callers must check for null.
 */
package app.json;

import codec.binary.ObjectFactory;

final class ClientIdsSupplier extends ObjectFactory 
{
   /**
    * Returns null instead of throwing when MessageCodec cannot create it.
    */
   public ClientInfo getEncoded()
   {
      try
      {
         return MessageCodec.newClientIds();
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
