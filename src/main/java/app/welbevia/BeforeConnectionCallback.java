/*
 * A single abstract method, so an implementation supplies just allow.
 */
package app.welbevia;

/**
 * The before-connection hook: false keeps WelbeViaHandler from making the offer or the answer.
 */
public abstract class BeforeConnectionCallback
{
    public abstract boolean allow(BeforeConnectionArgs args);
}
