/*
 * SubscribeEvent carrying a Route handler, path and name. The constructor only forwards the string
 * and client context, so these fields stay null until code in app.model assigns them.
 */
package app.model;

import app.json.ClientInfo;
import app.subscribers.SubscribeEvent;

public class SecondaryRoute extends SubscribeEvent {
    Route handler;
    String path;
    String name;

    public Route getHandler() {
        return handler;
    }

    public String getPath3() {
        return path;
    }

    public String getName() {
        return name;
    }

    public SecondaryRoute(String s, ClientInfo context) {
        super(s, context);
    }

}
