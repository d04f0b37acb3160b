/*
 * Extension context for audio rendering. It owns a PCMU decoder set to 8000 Hz mono and an
 * AndroidAudioRenderer, and both are used by the three functions it registers.
 */
package app.layout;

import codec.binary.Log;
import com.adobe.fre.FREContext;
import net.oblerex.ExtensionLogger;

import java.util.HashMap;
import java.util.Map;

public class AudioRenderContext
  extends FREContext
{
  PcmuCodec decoder;
  AndroidAudioRenderer renderer;
  
  public AudioRenderContext()
  {
    ExtensionLogger.addContext(this);
    this.decoder = new PcmuCodec();
    try
    {
      // A failed open is only logged, so the context is still built and the renderer is still
      // created.
      this.decoder.open(CodecType.Decoder, null, null, null, null, "PCMU", 8000, 1);
    }
    catch (Exception localException)
    {
      Log.error("Could not initialize PCMU codec for Adobe native audio render.", localException);
    }
    this.renderer = new AndroidAudioRenderer();
  }
  
  public void dispose()
  {
    // Only the decoder is freed here. The renderer is closed through the destroyInternal function.
    this.decoder.destroy();
    ExtensionLogger.removeContext(this);
  }
  
  public Map getFunctions()
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("initializeInternal", new InitRenderFunction(this));
    localHashMap.put("destroyInternal", new DestroyRenderFunction(this));
    localHashMap.put("renderInternal", new RenderFunction(this));
    return localHashMap;
  }
}
