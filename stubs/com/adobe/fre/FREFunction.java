// Stand-in for the app runtime's native-extension API (package com.adobe.fre): only the members the
// project calls, with no checked exceptions. The host side is host.ExtensionHost.
package com.adobe.fre;

/** A function that a context exposes to the app under a name (see FREContext.getFunctions()). */
public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
