/*
 * Extension function that disables capture on the context's audio capturer. Arguments are ignored,
 * errors are logged and the result is always null.
 */
package app.layout;

import codec.binary.Log;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class StopCaptureFunction
  implements FREFunction
{
  final AdobeAudioContext captureProvider;
  
  StopCaptureFunction(AdobeAudioContext captureProvider)
  {
    this.captureProvider = captureProvider;
  }
  
  public FREObject call(FREContext context, FREObject[] args)
  {
    try
    {
      this.captureProvider.audioCapture.disableCapture();
    }
    catch (Exception ex)
    {
      Log.error("Could not call AndroidAudioCaptureProvider.stopInternal.", ex);
    }
    return null;
  }
}
