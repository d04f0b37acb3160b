/*
 * Pairs a BaseTransaction with the Exception it failed with, plus a map of extra values that the
 * package-private setState passes straight to AttributeMap.setValues; every field starts null.
 */
package net.oblerex;

import java.util.HashMap;

import codec.binary.AttributeMap;

public class FailureResult extends AttributeMap
{
    private BaseTransaction transaction;
    public BaseTransaction getTransaction()
    {
        return this.transaction;
    }
    
    private Exception error;
    public Exception getError()
    {
        return this.error;
    }
    
    public FailureResult()
    {
    }

    public void setError(Exception error)
    {
        this.error = error;
    }

    public void setTransaction(BaseTransaction transaction)
    {
        this.transaction = transaction;
    }

    // IceAgent's create failure carries the request's values.
    void setState(HashMap state)
    {
        setValues(state);
    }
}
