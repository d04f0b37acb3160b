/*
 * Extension function that closes the render context's renderer. Arguments are ignored, errors are
 * logged and the result is always null.
 */
package app.layout;

import codec.binary.Log;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class DestroyRenderFunction
  implements FREFunction
{
  final AudioRenderContext renderProvider;
  
  DestroyRenderFunction(AudioRenderContext renderProvider)
  {
    this.renderProvider = renderProvider;
  }
  
  public FREObject call(FREContext context, FREObject[] args)
  {
    try
    {
      this.renderProvider.renderer.tryClose();
    }
    catch (Exception ex)
    {
      Log.error("Could not call AndroidAudioRenderProvider.destroyInternal.", ex);
    }
    return null;
  }
}
