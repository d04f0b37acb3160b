/*
 * Holds the mutable state of one request, readable by anyone but writable only from inside the
 * package. The constructor fills in payload and extras, and every other field stays null until its
 * setter runs. beginSend is its only logic: it records a token as the pending message while the
 * state is one of the Before steps.
 */
package net.oblerex;

import codec.binary.Asn1Cast;

public class RequestContext2
{
    private PacketHandle target;
    private Extras extras;
    private RequestCallback callback;
    public RequestCallback getCallback()
    {
        return this.callback;
    }
    
    private TransportBinding attributes;
    private String message;
    private State state;
    private Payload payload;
    private Origin origin;
    public Session getSession()
    {
        return this.session;
    }
    
    private boolean pending;
    public Extras getExtras()
    {
        return this.extras;
    }
    
    private Session session;
    public Payload getPayload()
    {
        return this.payload;
    }
    
    private Auth auth;
    public PacketHandle getTarget()
    {
        return this.target;
    }
    
    private Transaction transaction;
    public Origin getOrigin()
    {
        return this.origin;
    }
    
    private Timeouts timeouts;
    public void beginSend(String token)
    {
        // The null-safe comparison means a null state simply leaves the context untouched. In any
        // other non-matching state the token is dropped and pending keeps its value, while a later
        // call in a matching state overwrites the earlier token.
        if ((Asn1Cast.equalsNullSafe(this.getState(), State.BeforeBinding) || Asn1Cast.equalsNullSafe(this.getState(), State.BeforeAllocate)) || (Asn1Cast.equalsNullSafe(this.getState(), State.BeforeCreatePermission) || Asn1Cast.equalsNullSafe(this.getState(), State.BeforeRefresh)) || Asn1Cast.equalsNullSafe(this.getState(), State.BeforeSend))
        {
            this.setPending(true);
            this.setMessage(token);
        }
        return;
    }

    RequestContext2(Payload payload, Extras extras)
    {
        setPayload(payload);
        setExtras(extras);
    }

    public TransportBinding getAttributes()
    {
        return this.attributes;
    }

    /**
     * In this class only beginSend sets pending to true; clearing it is left to package callers
     * through setPending.
     */
    boolean isPending()
    {
        return this.pending;
    }

    void setPending(boolean pending)
    {
        this.pending = pending;
    }

    public Timeouts getTimeouts()
    {
        return this.timeouts;
    }

    String getMessage()
    {
        return this.message;
    }

    void setMessage(String message)
    {
        this.message = message;
    }

    public Transaction getTransaction()
    {
        return this.transaction;
    }

    public Auth getAuth()
    {
        return this.auth;
    }

    void setSession(Session session)
    {
        this.session = session;
    }

    public State getState()
    {
        return this.state;
    }

    void setCallback(RequestCallback callback)
    {
        this.callback = callback;
    }

    void setTransaction(Transaction transaction)
    {
        this.transaction = transaction;
    }

    void setTimeouts(Timeouts timeouts)
    {
        this.timeouts = timeouts;
    }

    void setState(State state)
    {
        this.state = state;
    }

    void setAuth(Auth auth)
    {
        this.auth = auth;
    }

    void setTarget(PacketHandle target)
    {
        this.target = target;
    }

    void setOrigin(Origin origin)
    {
        this.origin = origin;
    }

    void setExtras(Extras extras)
    {
        this.extras = extras;
    }

    void setAttributes(TransportBinding attributes)
    {
        this.attributes = attributes;
    }

    void setPayload(Payload payload)
    {
        this.payload = payload;
    }

}
