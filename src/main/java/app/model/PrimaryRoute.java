/*
 * UnsubscribeEvent carrying a Route handler, path and name. The constructor only forwards the
 * string and client context, so these fields stay null until code in app.model assigns them.
 */
package app.model;

import app.json.ClientInfo;
import app.subscribers.UnsubscribeEvent;

public class PrimaryRoute extends UnsubscribeEvent {
    Route handler;
    String path;
    String name;

    public Route getHandler() {
        return handler;
    }

    public String getPath2() {
        return path;
    }

    public String getName() {
        return name;
    }

    public PrimaryRoute(String s, ClientInfo context) {
        super(s, context);
    }

}
