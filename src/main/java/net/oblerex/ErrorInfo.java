/*
 * Adds an exception slot to ClientResult, which only package code can set.
 */
package net.oblerex;

public class ErrorInfo extends ClientResult
{
    private Exception error;

    public Exception getError() { return this.error; }
    void setError(Exception value) { this.error = value; }
}
