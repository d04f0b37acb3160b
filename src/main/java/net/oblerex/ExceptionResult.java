/*
 * Carries the outcome of a failed step: the BaseTransaction involved, the Exception raised, an
 * ErrorKind, and a map of extra values that setState hands to AttributeMap.setValues. Public
 * setters cover the transaction and the error, while the ErrorKind and the map can only be set
 * from inside the package.
 */
package net.oblerex;

import java.util.HashMap;

import codec.binary.AttributeMap;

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

    // IceAgent's accept failure: the offer or answer it failed on, and the request's values.
    private ErrorKind offerAnswer;
    public ErrorKind getOfferAnswer()
    {
        return this.offerAnswer;
    }

    void setOfferAnswer(ErrorKind offerAnswer)
    {
        this.offerAnswer = offerAnswer;
    }

    void setState(HashMap state)
    {
        setValues(state);
    }
}
