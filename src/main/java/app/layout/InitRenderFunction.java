/*
 * Extension function that reads its first argument as a string, parses it into an AudioFormatSpec
 * and opens the context's renderer with it. Any failure, including a missing argument, is logged,
 * and the result is always null.
 */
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
  
  InitRenderFunction(AudioRenderContext renderProvider)
  {
    this.renderProvider = renderProvider;
  }
  
  public FREObject call(FREContext context, FREObject[] args)
  {
    try
    {
      this.renderProvider.renderer.tryOpen(AudioFormatSpec.parse(FreConverter.fromFreString(args[0])));
    }
    catch (Exception ex)
    {
      Log.error("Could not call AndroidAudioRenderProvider.initializeInternal.", ex);
    }
    return null;
  }
}
