package net.oblerex;

import codec.binary.AttributeMap;

/**
 * Pairs a transaction with the exception that ended it, for error callbacks.
 */
public class ExceptionResult extends AttributeMap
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
    
    public ExceptionResult()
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
