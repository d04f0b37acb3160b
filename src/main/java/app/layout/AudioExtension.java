/*
 * Native-extension entry point that maps a context type string to a capture or a render context.
 * Any other type yields null, and dispose and initialize do nothing.
 */
package app.layout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AudioExtension
  implements FREExtension
{
  public FREContext createContext(String contextType)
  {
    if (contextType.equals("AdobeAudioCaptureProvider")) {
      return new AdobeAudioContext();
    }
    if (contextType.equals("AdobeAudioRenderProvider")) {
      return new AudioRenderContext();
    }
    return null;
  }
  
  public void dispose() {}
  
  public void initialize() {}
}
