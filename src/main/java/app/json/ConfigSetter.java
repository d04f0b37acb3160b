/*
 * Adapts the generic Listener to ChannelSubscription: each key/value event is cast and handed to
 * MessageCodec, which applies it as a config field.
 */
package app.json;

import codec.binary.Listener;

final class ConfigSetter extends Listener 
{
   /**
    * Applies one key/value pair. Exceptions are swallowed, so a bad value is dropped without
    * notice.
    */
   public void apply(ChannelSubscription target, String key, String value)
   {
      try
      {
         MessageCodec.applyConfig(target, key, value);
      }
      catch (Exception ignored)
      {}
   }

   @Override
   public void onEvent(Object target, String key, String value)
   {
      // A target of another type throws ClassCastException here, outside apply's catch.
      this.apply((ChannelSubscription)target, key, value);
   }
}
