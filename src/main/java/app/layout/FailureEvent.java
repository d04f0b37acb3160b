/*
 * Beside the settings it inherits, it carries the request's user data and the exception; both stay
 * null until set.
 */
package app.layout;

/**
 * Passed to a MediaRequest's onFailure with the request's fields copied in and the error.
 */
public class FailureEvent extends DataChannelSettings {
    private Object userData;
    private Exception error;

    public Object getUserData() { return userData; }
    public void setUserData(Object value) { userData = value; }
    public Exception getError() { return error; }
    public void setError(Exception value) { error = value; }
}
