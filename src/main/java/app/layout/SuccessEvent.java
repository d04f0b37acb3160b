/*
 * Adds only a userData slot to the inherited settings; it holds whatever the setter was given, and
 * null until set.
 */
package app.layout;

/**
 * Passed to a MediaRequest's onSuccess once the request is done, whether it failed or not, with the
 * request's fields copied in.
 */
public class SuccessEvent extends DataChannelSettings {
    private Object userData;

    public Object getUserData() { return userData; }
    public void setUserData(Object value) { userData = value; }
}
