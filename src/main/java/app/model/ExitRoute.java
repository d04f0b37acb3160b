/*
 * An unsubscribe event that also names a route handler, path and name. The constructor passes only
 * the string and client info to UnsubscribeEvent, so the three fields stay null until package code
 * assigns them.
 */
package app.model;

import app.json.ClientInfo;
import app.subscribers.UnsubscribeEvent;

/**
 * A user left: its last client unsubscribed. Fields are package-private with no setters here, so
 * only code in app.model can assign them.
 */
public class ExitRoute extends UnsubscribeEvent {
    Route handler;
    String path;
    String name;

    public Route getHandler() {
        return handler;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public ExitRoute(String s, ClientInfo context) {
        super(s, context);
    }

}
