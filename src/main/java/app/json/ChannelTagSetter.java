/*
 * Adapts the generic Listener to ChannelTag: each key/value event is cast and handed to
 * MessageCodec, which sets that field.
 */
package app.json;

import codec.binary.Listener;

final class ChannelTagSetter extends Listener 
{
   /**
    * Applies one key/value pair. Exceptions are swallowed, so a bad value is dropped without
    * notice.
    */
   public void apply(ChannelTag target, String key, String value)
   {
      try
      {
         MessageCodec.applyChannelTagField(target, key, value);
      }
      catch (Exception ignored)
      {}
   }

   @Override
   public void onEvent(Object target, String key, String value)
   {
      // A target of another type throws ClassCastException here, outside apply's catch.
      this.apply((ChannelTag)target, key, value);
   }
}
