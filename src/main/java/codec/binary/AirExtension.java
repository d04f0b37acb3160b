/*
 * Satisfies the AIR native extension interface with empty hooks; createContext always returns
 * null.
 */
package codec.binary;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;


public class AirExtension implements FREExtension {


public FREContext createContext(String extId) {
    return null;
}


public void initialize() {
}


public void dispose() {
}


}
