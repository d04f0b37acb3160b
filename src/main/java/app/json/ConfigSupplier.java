/*
 * Adapts ObjectFactory to ChannelSubscription: getContentBytes returns a new instance from
 * MessageCodec, or null when creation fails, so callers must check for null.
 */
package app.json;

import codec.binary.ObjectFactory;

final class ConfigSupplier extends ObjectFactory 
{
   /**
    * Returns null instead of throwing when MessageCodec cannot create it.
    */
   public ChannelSubscription getEncoded()
   {
      try
      {
         return MessageCodec.newConfig();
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
