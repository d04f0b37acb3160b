/*
 * Adapts the generic Listener to ClientInfo: each key/value event is cast and handed to
 * MessageCodec, which sets that field.
 */
package app.json;

import codec.binary.Listener;

final class ClientIdsSetter extends Listener 
{
   /**
    * Applies one key/value pair. Exceptions are swallowed, so a bad value is dropped without
    * notice.
    */
   public void apply(ClientInfo target, String key, String value)
   {
      try
      {
         MessageCodec.applyClientIdsField(target, key, value);
      }
      catch (Exception ignored)
      {}
   }

   @Override
   public void onEvent(Object target, String key, String value)
   {
      // A target of another type throws ClassCastException here, outside apply's catch.
      this.apply((ClientInfo)target, key, value);
   }
}
