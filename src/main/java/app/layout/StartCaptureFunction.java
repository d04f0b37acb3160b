package app.layout;

import codec.binary.Log;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class StartCaptureFunction
  implements FREFunction
{
  final AdobeAudioContext captureProvider;
  
  StartCaptureFunction(AdobeAudioContext paramAdobeAudioContext)
  {
    this.captureProvider = paramAdobeAudioContext;
  }
  
  /**
   * Returns the result of enableCapture wrapped as an FREObject. On any failure the error is
   * logged and the caller gets null.
   */
  public FREObject call(FREContext paramFREContext, FREObject[] paramArrayOfFREObject)
  {
    try
    {
      return FREObject.newObject(this.captureProvider.audioCapture.enableCapture());
    }
    catch (Exception localException)
    {
      Log.error("Could not call AndroidAudioCaptureProvider.startInternal.", localException);
      return null;
    }
  }
}
