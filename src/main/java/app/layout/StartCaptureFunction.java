/*
 * Extension function that enables capture on the context's audio capturer and returns the result
 * of enableCapture wrapped as an FREObject. On an error it logs and returns null.
 */
package app.layout;

import codec.binary.Log;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class StartCaptureFunction
  implements FREFunction
{
  final AdobeAudioContext captureProvider;
  
  StartCaptureFunction(AdobeAudioContext captureProvider)
  {
    this.captureProvider = captureProvider;
  }
  
  public FREObject call(FREContext context, FREObject[] args)
  {
    try
    {
      return FREObject.newObject(this.captureProvider.audioCapture.enableCapture());
    }
    catch (Exception ex)
    {
      Log.error("Could not call AndroidAudioCaptureProvider.startInternal.", ex);
      return null;
    }
  }
}
