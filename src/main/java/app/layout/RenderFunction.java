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
  
  RenderFunction(AudioRenderContext paramAudioRenderContext)
  {
    this.renderProvider = paramAudioRenderContext;
  }
  
  public FREObject call(FREContext paramFREContext, FREObject[] paramArrayOfFREObject)
  {
    try
    {
      // The arguments are the byte array and two ints bounding the range to read. The bytes are
      // decoded by the PCMU decoder and handed to the renderer. Any failure drops the chunk with a
      // log entry.
      byte[] arrayOfByte = FreConverter.fromFreBytesRange((FREByteArray)paramArrayOfFREObject[0], paramArrayOfFREObject[1].getAsInt(), paramArrayOfFREObject[2].getAsInt());
      AudioFrame localAudioFrame = this.renderProvider.decoder.decodeSafely(arrayOfByte);
      this.renderProvider.renderer.processGain(localAudioFrame);
    }
    catch (Exception localException)
    {
      Log.error("Could not call AndroidAudioRenderProvider.renderInternal.", localException);
    }
    return null;
  }
}
