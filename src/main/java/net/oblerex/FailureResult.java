package net.oblerex;

import codec.binary.AttributeMap;

/**
 * Pairs a transaction with the error that caused its failure.
 */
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

}
