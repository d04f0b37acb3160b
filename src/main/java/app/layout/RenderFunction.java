/*
 * Extension function that takes a byte array, an offset and a length, and copies that range. It
 * decodes the copy with the context's PCMU decoder and passes the decoded frame to the renderer's
 * processGain. Errors are logged and the result is always null.
 */
package app.layout;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import codec.binary.Log;
import net.oblerex.FreConverter;

class RenderFunction
  implements FREFunction
{
  final AudioRenderContext renderProvider;
  
  RenderFunction(AudioRenderContext renderProvider)
  {
    this.renderProvider = renderProvider;
  }
  
  public FREObject call(FREContext context, FREObject[] args)
  {
    try
    {
      byte[] encoded = FreConverter.fromFreBytesRange((FREByteArray)args[0], args[1].getAsInt(), args[2].getAsInt());
      AudioFrame decodedFrame = this.renderProvider.decoder.decodeSafely(encoded);
      this.renderProvider.renderer.processGain(decodedFrame);
    }
    catch (Exception ex)
    {
      Log.error("Could not call AndroidAudioRenderProvider.renderInternal.", ex);
    }
    return null;
  }
}
