/*
 * SubscribeEvent carrying a Route handler, path and name. The constructor only forwards the string
 * and client context, so these fields stay null until code in app.model assigns them.
 */
package app.model;

import app.json.ClientInfo;
import app.subscribers.SubscribeEvent;

public class FallbackRoute extends SubscribeEvent {
    Route handler;
    String path;
    String name;

    public Route getHandler() {
        return handler;
    }

    public String getPath4() {
        return path;
    }

    public String getName() {
        return name;
    }

    public FallbackRoute(String s, ClientInfo context) {
        super(s, context);
    }

}
