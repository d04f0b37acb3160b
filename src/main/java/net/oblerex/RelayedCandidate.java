/*
 * Holds a relay allocation's addresses and credentials and drives three request kinds against the
 * server: permission creation, refresh and deallocation. Each send method builds a request signed
 * with a key derived from username, realm and password, stores the caller's state in a
 * RequestContext and hands it to the session. Handler objects later call the matching on*Succeeded
 * or on*Failed method, which reads that state back by key. Failures with NonceRealmException or
 * StunValueException are resent until getCode() reaches 3, lastError carries the latest nonce into
 * later requests, and allocatedAt tracks expiry for needsRefresh.
 */
package net.oblerex;

import codec.binary.Callback;
import codec.binary.DateUtil;
import codec.binary.IntegerFormatter;
import codec.binary.Log;
import codec.binary.Messages;
import codec.binary.TaskRunner;
import java.util.Date;

class RelayedCandidate extends AbstractCandidate
{
    /**
     * Key under which the deallocate callback travels in the request context and comes back on the
     * result.
     */
    private static String callbackStateKey = "fm.icelink.callbackstate";
    /**
     * Expiry time of the allocation; the constructor replaces this initial value, and so does each
     * refresh whose response carries a lifetime.
     */
    private Date allocatedAt = new Date();

    private InetEndpoint relayAddress;
    public InetEndpoint getRelayAddress()
    {
        return relayAddress;
    }

    private InetEndpoint serverAddress;
    @Override
    public InetEndpoint getServerAddress()
    {
        return serverAddress;
    }

    private String password;
    public String getPassword()
    {
        return password;
    }

    private String realm;
    public String getRealm()
    {
        return realm;
    }

    private String username;
    public String getUsername()
    {
        return username;
    }

    private static byte relayAttributeKey = 7;

    public RelayedCandidate(String sequenceNumber, int priority, int gatheringFlags, String foundation, int componentId, AbstractCandidate parent, InetEndpoint relayAddress, InetEndpoint serverAddress, int lifetime, String username, String realm, String password, String lastError)
    {
        super(sequenceNumber, priority, gatheringFlags, foundation, componentId);
        setParent(parent);
        setRelayAddress(relayAddress);
        setServerAddress(serverAddress);
        setUsername(username);
        setRealm(realm);
        setPassword(password);
        // A null lastError argument is replaced by Messages.empty before any request is built from
        // it.
        this.lastError = lastError != null ? lastError : Messages.empty;

        // With a null parent no session is copied here, yet every send method calls
        // getSession().send.
        if (parent != null)
        {
            setSession(parent.getSession());
            if (parent instanceof Processor)
            {
                Processor parentMessage = (Processor)parent;
                parentMessage.setPeerCandidate(this);
                // The parent's component id is recorded under relayAttributeKey only when the
                // parent is a Processor.
                setProperty(relayAttributeKey, parentMessage.getComponentId());
            }
        }
        // Lifetime is in seconds: a lifetime of 600 sets allocatedAt ten minutes from now.
        allocatedAt = DateUtil.addSeconds(DateUtil.currentDate(), lifetime);
    }

    // True once the allocation is close enough to expiry that it should be refreshed.
    public boolean needsRefresh()
    {
        // The margin of 600000000 ticks, as counted by DateUtil.toTicks, is subtracted from the
        // expiry, so the result turns true before allocatedAt is reached and stays true after it.
        return DateUtil.toTicks(DateUtil.currentDate()) > DateUtil.toTicks(allocatedAt) - 600000000L;
    }

    /**
     * Key for the RemoteAddressRequest stored in each create-permission context and read back by
     * both outcome methods.
     */
    private String createPermissionArgsKey = "fm.icelink.iceudprelayedcandidate.createpermissionargs";

    /**
     * Each notify method returns quietly when the request has no callback of that kind, and
     * otherwise copies the request's values and both addresses into a fresh result object.
     */
    private void notifyCreatePermissionSucceeded(RemoteAddressRequest request)
    {
        if (request.getOnSuccess() != null)
        {
            RemoteAddressResult rsc = new RemoteAddressResult();
            rsc.setValues(request.copyValues());
            rsc.setRemoteAddress(request.getRemoteAddress());
            rsc.setLocalAddress(request.getLocalAddress());
            request.getOnSuccess().invoke(rsc);
        }
    }

    private void notifyCreatePermissionFailed(RemoteAddressRequest request, Exception error)
    {
        if (request.getOnFailure() != null)
        {
            RemoteAddressErrorResult rected = new RemoteAddressErrorResult();
            rected.setValues(request.copyValues());
            rected.setRemoteAddress(request.getRemoteAddress());
            rected.setLocalAddress(request.getLocalAddress());
            rected.setError(error);
            request.getOnFailure().invoke(rected);
        }
    }

    private void notifyCreatePermissionSent(RemoteAddressRequest request)
    {
        if (request.getOnError() != null)
        {
            RemoteAddressHolder rah = new RemoteAddressHolder();
            rah.setValues(request.copyValues());
            rah.setRemoteAddress(request.getRemoteAddress());
            rah.setLocalAddress(request.getLocalAddress());
            request.getOnError().invoke(rah);
        }
    }

    /**
     * Overwritten with the nonce from each NonceRealmException and sent in the
     * IceControlledAttribute of every later create-permission, refresh and deallocate request.
     */
    private String lastError = Messages.empty;

    private void sendCreatePermission(final RemoteAddressRequest request, int permissionCount)
    {
        RefreshRequestError createPermissionRequest = new RefreshRequestError();
        // The peer address goes in with port 0 and is built from this request's own transaction id
        // bytes.
        createPermissionRequest.addAttribute(new XorPeerAddressAttribute(request.getRemoteAddress().getAddress(), 0, createPermissionRequest.getTransactionIdBytes()));
        createPermissionRequest.addAttribute(new UsernameAttribute2(getUsername()));
        createPermissionRequest.addAttribute(new AlternateServerAttribute2(getRealm()));
        createPermissionRequest.addAttribute(new IceControlledAttribute(lastError));
        // The integrity key is recomputed for every request, so changes made through setUsername
        // or setPassword apply from the next send.
        createPermissionRequest.addAttribute(new MessageIntegrityAttribute(CredentialDigests.longTermKey(getUsername(), getRealm(), getPassword())));

        RequestContext args = new RequestContext(createPermissionRequest, getServerAddress());
        // permissionCount is 0 on the first send and getCode()+1 on each resend from
        // onCreatePermissionFailed.
        args.setRetries(permissionCount);
        args.setAttempts(7);
        // The handler set with setTimeoutHandler reaches onCreatePermissionFailed; the one set
        // with setErrorHandler reaches onCreatePermissionSucceeded.
        args.setErrorHandler(new CreatePermissionSuccessHandler(this, this));
        args.setTimeoutHandler(new CreatePermissionFailureHandler(this, this));
        // Stored so either outcome method can recover the caller's request from the result through
        // getValue.
        args.putValue(createPermissionArgsKey, request);

        getSession().send(args);
    }

    public void createPermission(RemoteAddressRequest request)
    {
        sendCreatePermission(request, 0);
    }

    void onCreatePermissionFailed(FailedResult e)
    {
        RemoteAddressRequest request = (RemoteAddressRequest)e.getValue(createPermissionArgsKey);

        // The retry cap is checked first, so once getCode() is 3 or more even a nonce or value
        // error ends the attempt instead of resending.
        if (e.getCode() >= 3)
        {
            notifyCreatePermissionFailed(request, new Exception(Messages.format("CreatePermission request failed for {0} after several attempts. {1}", this.toString(), e.getError().getMessage()), e.getError()));
            notifyCreatePermissionSucceeded(request);
        }
        else if (e.getError() instanceof NonceRealmException)
        {
            // The nonce replaces lastError before the resend, so the next request carries it.
            lastError = ((NonceRealmException)e.getError()).getNonce().getValue();
            sendCreatePermission(request, e.getCode() + 1);
        }
        else if (e.getError() instanceof StunValueException)
        {
            sendCreatePermission(request, e.getCode() + 1);
        }
        else
        {
            // Any other error ends the attempt at once; e.getError() is dereferenced here, so a
            // failure has to carry an error.
            notifyCreatePermissionFailed(request, new Exception(Messages.format("CreatePermission request failed for {0}. {1}", this.toString(), e.getError().getMessage()), e.getError()));
            notifyCreatePermissionSucceeded(request);
        }
    }

    void onCreatePermissionSucceeded(ExtendedResult f)
    {
        // A nonzero getAttempts count is only logged at debug level as discarded packets and does
        // not change the outcome.
        if (f.getAttempts() > 0)
        {
            if (Log.isDebugEnabled())
            {
				String discarded = IntegerFormatter.format(f.getAttempts());
				Log.debug("{0} packets discarded while creating permission for {1}.", new String[] { discarded, this.toString() });
            }
        }

        RemoteAddressRequest request = (RemoteAddressRequest)f.getValue(createPermissionArgsKey);
        notifyCreatePermissionSent(request);
        notifyCreatePermissionSucceeded(request);
    }

    private void sendDeallocate(final Callback callback, int deallocateRetryCount)
    {
        DataError deallocateRequest = new DataError();
        // A lifetime of 0 is the only attribute that sets this request apart from the refresh
        // request, which is otherwise built the same way.
        deallocateRequest.addAttribute(new LifetimeAttribute(0));
        deallocateRequest.addAttribute(new UsernameAttribute2(getUsername()));
        deallocateRequest.addAttribute(new AlternateServerAttribute2(getRealm()));
        deallocateRequest.addAttribute(new IceControlledAttribute(lastError));
        deallocateRequest.addAttribute(new MessageIntegrityAttribute(CredentialDigests.longTermKey(getUsername(), getRealm(), getPassword())));

        RequestContext args = new RequestContext(deallocateRequest, getServerAddress());
        args.setRetries(deallocateRetryCount);
        args.setAttempts(7);
        args.setErrorHandler(new DeallocateSuccessHandler(this, this));
        args.setTimeoutHandler(new DeallocateFailureHandler(this, this));
        // The callback travels in the context and is read back and unset by whichever outcome
        // method runs.
        args.putValue(callbackStateKey, callback);

        getSession().send(args);
    }

    public void deallocate(final Callback callback)
    {
        sendDeallocate(callback, 0);
    }

    void onDeallocateFailed(FailedResult e)
    {
        Callback callback = (Callback)e.getValue(callbackStateKey);
        // The value is removed from the result before any resend; sendDeallocate stores the
        // callback again in the new context.
        e.unsetDynamicValue(callbackStateKey);

        // The three ending branches run the callback once when it is not null; only the nonce and
        // value branches pass it on to a resend instead.
        if (e.getCode() >= 3)
        {
            if (Log.isDebugEnabled())
            {
				Log.debug("Deallocate failed for {0} after several attempts. {1}", new String[] { this.toString(), e.getError().getMessage()});
            }
            if (callback != null) { callback.run(); }
        }
        else if (e.getError() instanceof NonceRealmException)
        {
            lastError = ((NonceRealmException)e.getError()).getNonce().getValue();
            // Pauses through TaskRunner.sleep(20) before the resend.
            TaskRunner.sleep(20);
            sendDeallocate(callback, e.getCode() + 1);
        }
        else if (e.getError() instanceof StunValueException)
        {
            TaskRunner.sleep(20);
            sendDeallocate(callback, e.getCode() + 1);
        }
        else if (e.getError() instanceof AttributeParseException)
        {
            if (callback != null) { callback.run(); }
        }
        else
        {
            if (Log.isInfoEnabled())
            {
				Log.info("Deallocate failed for {0}. {1}", new String[] { this.toString(), e.getError().getMessage() });
            }
            if (callback != null) { callback.run(); }
        }
    }

    void onDeallocateSucceeded(ExtendedResult f)
    {
        if (f.getAttempts() > 0)
        {
            if (Log.isDebugEnabled())
            {
				String discarded = IntegerFormatter.format(f.getAttempts());
                Log.debug("{0} packets discarded while deallocating {1}.", new String[] { discarded, this.toString() });
            }
        }

        // Unsetting the value right after reading it means the callback is no longer found on this
        // result.
        Callback callback = (Callback)f.getValue(callbackStateKey);
        f.unsetDynamicValue(callbackStateKey);
        if (callback != null) { callback.run(); }
    }

    /**
     * Key for the HandlerSet stored in each refresh context.
     */
    private String refreshArgsKey = "fm.icelink.iceudprelayedcandidate.refreshargs";

    /**
     * Each refresh notify method skips a missing handler and builds a new event carrying the
     * remote address, plus the error on failure.
     */
    private void notifyRefreshSucceeded(HandlerSet ltc)
    {
        if (ltc.getOpenHandler() != null)
        {
            Notice lac = new Notice();
            lac.setRemoteAddress(ltc.getRemoteAddress());
            ltc.getOpenHandler().invoke(lac);
        }
    }

    private void notifyRefreshFailed(HandlerSet ltc, Exception error)
    {
        if (ltc.getCloseHandler() != null)
        {
            FailureReport lfc = new FailureReport();
            lfc.setRemoteAddress(ltc.getRemoteAddress());
            lfc.setFailure(error);
            ltc.getCloseHandler().invoke(lfc);
        }
    }

    private void notifyRefreshSent(HandlerSet ltc)
    {
        if (ltc.getErrorHandler() != null)
        {
            Heartbeat lrc = new Heartbeat();
            lrc.setRemoteAddress(ltc.getRemoteAddress());
            ltc.getErrorHandler().invoke(lrc);
        }
    }

    private void sendRefresh(HandlerSet ltc, int refreshCount)
    {
        // No lifetime attribute is added here, unlike deallocate, so onRefreshSucceeded takes any
        // new lifetime from the response.
        DataError refreshRequest = new DataError();
        refreshRequest.addAttribute(new UsernameAttribute2(getUsername()));
        refreshRequest.addAttribute(new AlternateServerAttribute2(getRealm()));
        refreshRequest.addAttribute(new IceControlledAttribute(lastError));
        refreshRequest.addAttribute(new MessageIntegrityAttribute(CredentialDigests.longTermKey(getUsername(), getRealm(), getPassword())));

        RequestContext args = new RequestContext(refreshRequest, getServerAddress());
        args.setRetries(refreshCount);
        args.setAttempts(7);
        args.setErrorHandler(new RefreshSuccessHandler(this, this));
        args.setTimeoutHandler(new RefreshFailureHandler(this, this));
        args.putValue(refreshArgsKey, ltc);

        getSession().send(args);
    }

    public void refresh(HandlerSet ltc)
    {
        sendRefresh(ltc, 0);
    }

    void onRefreshFailed(FailedResult e)
    {
        HandlerSet ltc = (HandlerSet)e.getValue(refreshArgsKey);

        // Same order as create permission: the cap at getCode() 3 comes first, then nonce and
        // value errors resend after a TaskRunner.sleep(20) pause, and anything else ends the
        // attempt.
        if (e.getCode() >= 3)
        {
            notifyRefreshFailed(ltc, new Exception(Messages.format("Refresh request failed for {0} after several attempts. {1}", this.toString(), e.getError().getMessage()), e.getError()));
            notifyRefreshSucceeded(ltc);
        }
        else if (e.getError() instanceof NonceRealmException)
        {
            lastError = ((NonceRealmException)e.getError()).getNonce().getValue();
            TaskRunner.sleep(20);
            sendRefresh(ltc, e.getCode() + 1);
        }
        else if (e.getError() instanceof StunValueException)
        {
            TaskRunner.sleep(20);
            sendRefresh(ltc, e.getCode() + 1);
        }
        else
        {
            notifyRefreshFailed(ltc, new Exception(Messages.format("Refresh request failed for {0}. {1}", this.toString(), e.getError().getMessage()), e.getError()));
            notifyRefreshSucceeded(ltc);
        }
    }

    void onRefreshSucceeded(ExtendedResult f)
    {
        if (f.getAttempts() > 0)
        {
            if (Log.isDebugEnabled())
            {
				String discarded = IntegerFormatter.format(f.getAttempts());
                Log.debug("{0} packets discarded while refreshing {1}.", new String[] { discarded, this.toString() });
            }
        }

        // A lifetime in the response moves allocatedAt: a lifetime of 600 sets expiry 600 seconds
        // from now and pushes back the point where needsRefresh turns true, while a missing
        // attribute leaves allocatedAt as it was.
        LifetimeAttribute lifetimeAttribute = f.getResponse().getLifetimeAttribute();

        if (lifetimeAttribute != null)
        {
            if (Log.isInfoEnabled())
            {
				Log.info("Allocation extended by {0} seconds for {1}.", new String[] { IntegerFormatter.format(lifetimeAttribute.getLifetime()), this.toString() });
            }
            allocatedAt = DateUtil.addSeconds(DateUtil.currentDate(), lifetimeAttribute.getLifetime());
        }

        HandlerSet handlerSet = (HandlerSet)f.getValue(refreshArgsKey);

        notifyRefreshSent(handlerSet);
        notifyRefreshSucceeded(handlerSet);
    }

    private void setRelayAddress(InetEndpoint address)
    {
        relayAddress = address;
    }

    private void setServerAddress(InetEndpoint address)
    {
        serverAddress = address;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    private void setRealm(String realm)
    {
        this.realm = realm;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }
}
