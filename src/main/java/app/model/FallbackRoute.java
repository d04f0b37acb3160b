package app.model;

import app.json.EventContext;
import app.subscribers.UnsubscribeEvent;

/**
 * Fields are package-private with no setters here, so only code in app.model can assign them.
 */
public class FallbackRoute extends UnsubscribeEvent {
    Route handler;
    String path4;
    String name;

    public Route getHandler() {
        return handler;
    }

    public String getPath4() {
        return path4;
    }

    public String getName() {
        return name;
    }

    public FallbackRoute(String s, EventContext context) {
        super(s, context);
    }

}
