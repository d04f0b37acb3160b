package app.layout;

import codec.binary.Log;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import net.oblerex.FreConverter;

class InitRenderFunction
  implements FREFunction
{
  final AudioRenderContext renderProvider;
  
  InitRenderFunction(AudioRenderContext paramAudioRenderContext)
  {
    this.renderProvider = paramAudioRenderContext;
  }
  
  public FREObject call(FREContext paramFREContext, FREObject[] paramArrayOfFREObject)
  {
    try
    {
      // The first argument is a format string parsed by AudioFormatSpec. If that argument is
      // missing or malformed, tryOpen is not called and the error is logged.
      this.renderProvider.renderer.tryOpen(AudioFormatSpec.parse(FreConverter.fromFreString(paramArrayOfFREObject[0])));
    }
    catch (Exception localException)
    {
      Log.error("Could not call AndroidAudioRenderProvider.initializeInternal.", localException);
    }
    return null;
  }
}
