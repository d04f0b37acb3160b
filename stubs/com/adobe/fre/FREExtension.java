// Stand-in for the app runtime's native-extension API (package com.adobe.fre): only the members the
// project calls, with no checked exceptions. The host side is host.ExtensionHost.
package com.adobe.fre;

/**
 * An extension as the runtime loads it: initialize() once, createContext(id) for each context the
 * app asks for, dispose() when the extension is unloaded.
 */
public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
