/*
 * Holds one BaseTransaction on top of AttributeMap's stored values, with a plain getter and a
 * setter that does no checks.
 */
package net.oblerex;

import codec.binary.AttributeMap;

public class TransactionHolder extends AttributeMap
{
    private BaseTransaction transaction;
    public BaseTransaction getTransaction()
    {
        return this.transaction;
    }
    
    public TransactionHolder()
    {
    }

    public void setTransaction(BaseTransaction transaction)
    {
        this.transaction = transaction;
    }

}
