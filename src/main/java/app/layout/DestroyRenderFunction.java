package app.layout;

import codec.binary.Log;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class DestroyRenderFunction
  implements FREFunction
{
  final AudioRenderContext renderProvider;
  
  DestroyRenderFunction(AudioRenderContext paramAudioRenderContext)
  {
    this.renderProvider = paramAudioRenderContext;
  }
  
  /**
   * Closes the renderer. Errors are logged, never rethrown, and the call always returns null.
   */
  public FREObject call(FREContext paramFREContext, FREObject[] paramArrayOfFREObject)
  {
    try
    {
      this.renderProvider.renderer.tryClose();
    }
    catch (Exception localException)
    {
      Log.error("Could not call AndroidAudioRenderProvider.destroyInternal.", localException);
    }
    return null;
  }
}
