package app.json;

import codec.binary.ObjectFactory;

/**
 * Creates a new JsonProperty through MessageCodec.newKeyValue for the ObjectFactory hook, and
 * returns null if creation throws.
 */
final class ChannelSupplier extends ObjectFactory 
{

   public JsonProperty getEncoded()
   {
      try
      {
         return MessageCodec.newKeyValue();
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
