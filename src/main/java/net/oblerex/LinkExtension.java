/*
 * Entry point that creates the link context for the extension id "AdobeLink" and returns null for
 * any other id.
 */
package net.oblerex;

import codec.binary.Log;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class LinkExtension implements FREExtension
{
  public void initialize() { }
  
  public FREContext createContext(String extensionId)
  {
    if (extensionId.equals("AdobeLink")) {
	    try {
	      return new LinkContext();
	    } catch (Exception e) {
	      // Construction errors are logged and fall through to return null.
	      Log.error("Could not create Adobe link.", e);
	    }
    }
    return null;
  }
  
  public void dispose() { }
}
