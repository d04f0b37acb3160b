/*
 * Plain holder of a remote address and three Callback2 handlers for one Refresh request. The
 * caller fills it through the setters and the refresh code reads it back through the getters.
 * Nothing in this class invokes the handlers or checks them for null.
 */
package net.oblerex;

import codec.binary.AttributeMap;
import codec.binary.Callback2;

/**
 * Arguments of a Refresh request: the address it concerns and the callbacks that hear how it went.
 */
class HandlerSet extends AttributeMap
{
    private InetEndpoint remoteAddress;
    private Callback2 openHandler;
    private Callback2 closeHandler;
    private Callback2 errorHandler;

    public InetEndpoint getRemoteAddress() { return remoteAddress; }
    public void setRemoteAddress(InetEndpoint value) { remoteAddress = value; }

    /**
     * Runs last on every outcome, with a Notice.
     */
    public Callback2 getOpenHandler() { return openHandler; }
    public void setOpenHandler(Callback2 value) { openHandler = value; }

    /**
     * Runs when the refresh failed, with a FailureReport.
     */
    public Callback2 getCloseHandler() { return closeHandler; }
    public void setCloseHandler(Callback2 value) { closeHandler = value; }

    /**
     * Runs when the refresh succeeded, with a Heartbeat.
     */
    public Callback2 getErrorHandler() { return errorHandler; }
    public void setErrorHandler(Callback2 value) { errorHandler = value; }
}
