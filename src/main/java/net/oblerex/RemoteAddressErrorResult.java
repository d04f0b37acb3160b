/*
 * Extends the permission outcome with the exception that stopped it. The error stays null until it
 * is set.
 */
package net.oblerex;

/**
 * A permission that could not be created, with the reason.
 */
class RemoteAddressErrorResult extends RemoteAddressHolder
{
    private Exception error;

    public Exception getError() { return error; }
    public void setError(Exception value) { error = value; }
}
