/*
 * Handles a native-extension call by asking the owner's audioCapture to run destroyInternal. A
 * failure is logged rather than raised, and both paths return null to the runtime.
 */
package app.layout;

import codec.binary.Log;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class DestroyFunction implements FREFunction {
   final AdobeAudioContext owner;

   DestroyFunction(AdobeAudioContext owner) {
      this.owner = owner;
   }

   @Override
   public FREObject call(FREContext context, FREObject[] args) {
      try {
         owner.audioCapture.destroyInternal();
      } catch (Exception e) {
         Log.error("Could not call AndroidAudioCaptureProvider.destroyInternal.", e);
      }

      return null;
   }
}
