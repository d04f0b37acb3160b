/*
 * When onEvent fires, applies one key/value string pair to Extensions through
 * MessageCodec.applyExtension, and drops any exception from that step.
 */
package app.json;

import codec.binary.Listener;

final class StateWriter extends Listener 
{

   public void writeState(Extensions extensions, String key, String value)
   {
      try
      {
         MessageCodec.applyExtension(extensions, key, value);
      }
      catch (Exception ignored)
      {}
   }


   @Override
   public void onEvent(Object target, String key, String value)
   {
      // The cast is outside the try, so a wrong target type throws.
      this.writeState((Extensions)target, key, value);
   }
}
