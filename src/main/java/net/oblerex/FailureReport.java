/*
 * Notice subclass that carries the exception a failed refresh ended with.
 */
package net.oblerex;

/**
 * A refresh that failed, with the reason.
 */
class FailureReport extends Notice
{
    private Exception failure;

    public Exception getFailure() { return failure; }
    public void setFailure(Exception value) { failure = value; }
}
