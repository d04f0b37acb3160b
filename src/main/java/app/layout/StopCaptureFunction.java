package app.layout;

import codec.binary.Log;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class StopCaptureFunction
  implements FREFunction
{
  final AdobeAudioContext captureProvider;
  
  StopCaptureFunction(AdobeAudioContext paramAdobeAudioContext)
  {
    this.captureProvider = paramAdobeAudioContext;
  }
  
  /**
   * Always returns null. A failure to disable capture is only logged, so the caller cannot tell it
   * apart from success.
   */
  public FREObject call(FREContext paramFREContext, FREObject[] paramArrayOfFREObject)
  {
    try
    {
      this.captureProvider.audioCapture.disableCapture();
    }
    catch (Exception localException)
    {
      Log.error("Could not call AndroidAudioCaptureProvider.stopInternal.", localException);
    }
    return null;
  }
}
