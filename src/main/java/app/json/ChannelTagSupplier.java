/*
 * Adapts ObjectFactory to ChannelTag: getContentBytes returns a new instance from MessageCodec, or
 * null when creation fails, so callers must check for null.
 */
package app.json;

import codec.binary.ObjectFactory;

final class ChannelTagSupplier extends ObjectFactory 
{
   /**
    * Returns null instead of throwing when MessageCodec cannot create it.
    */
   public ChannelTag getEncoded()
   {
      try
      {
         return MessageCodec.newChannelTag();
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
