/*
 * Relayed candidate that maintains an allocation on a relay. It refreshes the allocation as its
 * recorded expiry nears, creates permissions for remote addresses and deallocates. Each operation
 * sends a request carrying the stored credentials, the nonce and an integrity attribute through
 * the handler taken from localCandidate. The outcome returns via a pair of handler objects that
 * call the matching success or error method. The error methods share one policy. A
 * NonceRealmException stores the new nonce and retries, and a StunValueException retries
 * unchanged. Any other error, or a code of 3 or more, ends the operation.
 */
package net.oblerex;

class TurnRelayedCandidate extends AbstractChannel
{
    /**
     * Key under which sendDeallocate stores the caller's callback, so both deallocate result
     * methods can find it.
     */
    private static String callbackStateKey = "fm.icelink.callbackstate";
    /**
     * Key for the RemoteAddressRequest stored with each CreatePermission request and read back in
     * both of its result methods.
     */
    private String createPermissionArgsKey = "fm.icelink.icetcprelayedcandidate.createpermissionargs";
    
    /**
     * Property key for the limit copied from a TurnChannel local candidate.
     */
    private static byte sendLimitKey = 0;
    
    /**
     * Expiry of the allocation. The constructor sets it to now plus the lifetime, and each
     * successful refresh with a lifetime attribute moves it again. sendRefresh compares the clock
     * against it.
     */
    private java.util.Date allocatedAt = new java.util.Date();
    
    private InetEndpoint relayServer;
    public InetEndpoint getRelayServer() { return this.relayServer; }
    private void setRelayServer(InetEndpoint value) { this.relayServer = value; }
    
    private InetEndpoint permissionArgs;
    
    @Override
    public InetEndpoint getPermissionArgs() { return this.permissionArgs; }
    private void setPermissionArgs(InetEndpoint value) { this.permissionArgs = value; }

    /**
     * Current nonce, never null, since a null constructor argument becomes the empty string. The
     * error methods replace it when the server supplies a new one, and every later request carries
     * that value.
     */
    private String nonce = codec.binary.Messages.empty;
    private String realm;
    public String getRealm() { return this.realm; }
    private void setRealm(String value) { this.realm = value; }
    
    private String username;
    public String getUsername() { return this.username; }
    public void setUsername(String value) { this.username = value; }
    
    private String password;
    public String getPassword() { return this.password; }
    public void setPassword(String value) { this.password = value; }

    public TurnRelayedCandidate(String transport, int componentId, int priority, String foundation, int transportPreference, AbstractChannel localCandidate, InetEndpoint relayServer, InetEndpoint permissionArgs, int lifetime, String password, String username, String realm, String nonce)
    {
        super(transport, componentId, priority, foundation, transportPreference);
        this.setTag(this);
        
        setRelayServer(relayServer);
        setPermissionArgs(permissionArgs);
        
        setPassword(password);
        setUsername(username);
        setRealm(realm);
        
        this.nonce = (nonce != null) ? nonce : codec.binary.Messages.empty;
        // All three operations send through the request handler copied from localCandidate. A
        // TurnChannel also gets this object as its delegate and has its limit recorded as a
        // property.
        if (localCandidate != null)
        {
            super.setHandler(localCandidate.getHandler());
            
            if (localCandidate instanceof TurnChannel)
            {
                TurnChannel turnCandidate = (TurnChannel)localCandidate;
                
                turnCandidate.setDelegate(this);
                super.setProperty(sendLimitKey, turnCandidate.getLimit());
            }
        }
        
        // Replaces the field's initial value, so expiry counts from construction. Example: a
        // lifetime of 600 gives an expiry 600 seconds after now.
        allocatedAt = codec.binary.DateUtil.addSeconds(codec.binary.DateUtil.currentDate(), lifetime);
    }

    /**
     * Fires onSuccess, if set, with the request's remote and local addresses. The CreatePermission
     * result methods call it on every path that ends the request, always after the failure or
     * onError callback.
     */
    private void invokeSuccessCallback(RemoteAddressRequest args)
    {
        if (args.getOnSuccess() != null)
        {
            RemoteAddressResult result = new RemoteAddressResult();

            result.setRemoteAddress(args.getRemoteAddress());
            result.setLocalAddress(args.getLocalAddress());
            
            
            
            args.getOnSuccess().invoke(result);
        }
    }
    
    /**
     * Reports to onFailure, if set, with both addresses and the wrapping exception.
     */
    private void invokeFailureCallback(RemoteAddressRequest args, Exception ex)
    {
        if (args.getOnFailure() != null)
        {
            RemoteAddressErrorResult result = new RemoteAddressErrorResult();

            result.setRemoteAddress(args.getRemoteAddress());
            result.setLocalAddress(args.getLocalAddress());
            result.setError(ex);

            args.getOnFailure().invoke(result);
        }
    }
    
    /**
     * Invokes the onError callback, if set, with the two addresses. Its only caller is
     * onCreatePermissionSuccess, which runs it before invokeSuccessCallback.
     */
    private void invokeRefreshCallback(RemoteAddressRequest args)
    {
        if (args.getOnError() != null)
        {
            RemoteAddressHolder result = new RemoteAddressHolder();
            
            result.setRemoteAddress(args.getRemoteAddress());
            result.setLocalAddress(args.getLocalAddress());
            
            args.getOnError().invoke(result);
        }
    }
    
    /**
     * Starts a refresh at retry count 0. It returns false and sends nothing while the allocation
     * is not yet near expiry.
     */
    public boolean refresh()
    {
        return this.sendRefresh(0);
    }

    private boolean sendRefresh(int attempts)
    {
        long expiryTicks = codec.binary.DateUtil.toTicks(codec.binary.DateUtil.currentDate());
        // Despite its name, expiryTicks holds the current time, and refreshTicks lies a fixed
        // number of ticks before allocatedAt. Nothing is sent until the current time passes that
        // point.
        long refreshTicks = codec.binary.DateUtil.toTicks(this.allocatedAt) - 600000000;

        // refresh only when the allocation is near its expiry
        if (expiryTicks > refreshTicks)
        {
            DataError request = new DataError();
            
            // Same credential, nonce and integrity attributes as on CreatePermission and
            // Deallocate. The integrity key is derived from the password, username and realm.
            request.addAttribute(new UsernameAttribute2(this.getPassword()));
            request.addAttribute(new AlternateServerAttribute2(this.getUsername()));
            request.addAttribute(new IceControlledAttribute(this.nonce));
            request.addAttribute(new MessageIntegrityAttribute(CredentialDigests.longTermKey(this.getPassword(), this.getUsername(), this.getRealm())));

            RequestContext args = new RequestContext(request, this.getPermissionArgs());
            
            // 0 when called from refresh; each resend from onRefreshError passes the failed
            // result's code plus one.
            args.setRetries(attempts);
            args.setAttempts(7);

            // These two handlers route the outcome back to onRefreshSuccess and onRefreshError.
            args.setErrorHandler(new RefreshSuccessHandler2(this, this));
            args.setTimeoutHandler(new RefreshErrorHandler(this, this));

            super.getHandler().sendRequest(args);
            
            // True means only that a request was sent; success or failure arrives later in the
            // result methods.
            return true;
        }
        else
        {
            return false;
        }
    }
    
    void onRefreshError(FailedResult e)
    {
        // With code 3 or more only a warning is logged and nothing is resent. Codes 0, 1 and 2 can
        // be retried, resending with 1, 2 and 3.
        if (e.getCode() >= 3)
        {
            if (codec.binary.Log.isWarnEnabled())
            {
                codec.binary.Log.warn("Refresh failed for {0} after several attempts. {1}", new String[]{toString(), e.getError().getMessage()});
            }
        }
        else
        {
            // A new nonce from the server replaces the stored one, then the request is retried. A
            // StunValueException skips this step and retries with the nonce unchanged.
            if (e.getError() instanceof NonceRealmException)
            {
                nonce = ((NonceRealmException)e.getError()).getNonce().getValue();
            }
            else if (!(e.getError() instanceof StunValueException))
            {
                if (codec.binary.Log.isWarnEnabled())
                {
                    codec.binary.Log.warn("Refresh failed for {0}. {1}", new String[]{toString(), e.getError().getMessage()});
                }
                
                // Any other error ends the refresh after the warning.
                return;
            }
            
            codec.binary.TaskRunner.sleep(20);
            
            // The resend goes through the expiry check again, so it sends nothing if the
            // allocation is no longer near expiry.
            sendRefresh(e.getCode() + 1);
        }
    }
    
    void onRefreshSuccess(ExtendedResult e)
    {
        // A positive count of discarded packets is only logged; it does not change the outcome.
        if (e.getAttempts() > 0)
        {
            if (codec.binary.Log.isWarnEnabled())
            {
                codec.binary.Log.warn("{0} packets discarded while refreshing {1}.", new String[]{codec.binary.IntegerFormatter.format(e.getAttempts()), toString()});
            }
        }
        
        LifetimeAttribute lifetimeAttribute = e.getResponse().getLifetimeAttribute();
        // Without a lifetime attribute, allocatedAt keeps its old value, so a later refresh call
        // still finds the allocation near expiry.
        if (lifetimeAttribute != null)
        {
            if (codec.binary.Log.isDebugEnabled())
            {
                codec.binary.Log.debug("Allocation extended by {0} seconds for {1}.", new String[]{codec.binary.IntegerFormatter.format(lifetimeAttribute.getLifetime()), toString()});
            }
            
            // The new expiry counts from now, not from the old expiry.
            this.allocatedAt = codec.binary.DateUtil.addSeconds(codec.binary.DateUtil.currentDate(), lifetimeAttribute.getLifetime());
        }
    }
    
    private void sendCreatePermission(RemoteAddressRequest args, int attempts)
    {
        RefreshRequestError request = new RefreshRequestError();
        
        // The peer address attribute takes the remote address with port 0 and this request's own
        // transaction ID bytes.
        request.addAttribute(new XorPeerAddressAttribute(args.getRemoteAddress().getAddress(), 0, request.getTransactionIdBytes()));
        request.addAttribute(new UsernameAttribute2(this.getPassword()));
        request.addAttribute(new AlternateServerAttribute2(this.getUsername()));
        request.addAttribute(new IceControlledAttribute(this.nonce));
        request.addAttribute(new MessageIntegrityAttribute(CredentialDigests.longTermKey(this.getPassword(), this.getUsername(), this.getRealm())));
        
        RequestContext requestArgs = new RequestContext(request, this.getPermissionArgs());
        
        // 0 on the first attempt; onCreatePermissionError resends with the failed code plus one.
        requestArgs.setRetries(attempts);
        requestArgs.setAttempts(7);
        
        requestArgs.setErrorHandler(new CreatePermissionSuccessHandler2(this, this));
        requestArgs.setTimeoutHandler(new CreatePermissionErrorHandler(this, this));
        // Stores the caller's request so the result methods can fire its callbacks.
        requestArgs.putValue(createPermissionArgsKey, args);
        
        super.getHandler().sendRequest(requestArgs);
    }
    
    /**
     * Starts at retry count 0. The caller learns the outcome only through the callbacks in args.
     */
    public void sendCreatePermission(RemoteAddressRequest args)
    {
        this.sendCreatePermission(args, 0);
    }
    
    void onCreatePermissionError(FailedResult e)
    {
        // Read before branching because every terminal path reports through args.
        RemoteAddressRequest args = (RemoteAddressRequest)e.getValue(createPermissionArgsKey);

        // Terminal paths call onFailure first and then onSuccess with the same addresses.
        if (e.getCode() >= 3)
        {
            invokeFailureCallback(args, new Exception(codec.binary.Messages.format("CreatePermission request failed for {0} after several attempts. {1}", toString(), e.getError().getMessage()), e.getError()));
            invokeSuccessCallback(args);
        }
        else
        {
            if (e.getError() instanceof NonceRealmException)
            {
                nonce = ((NonceRealmException)e.getError()).getNonce().getValue();
            }
            else if (!(e.getError() instanceof StunValueException))
            {
                invokeFailureCallback(args, new Exception(codec.binary.Messages.format("CreatePermission request failed for {0}. {1}", toString(), e.getError().getMessage()), e.getError()));
                invokeSuccessCallback(args);
                
                return;
            }
            
            // Unlike refresh and deallocate, this retry is resent without the TaskRunner.sleep
            // pause.
            sendCreatePermission(args, e.getCode() + 1);
        }
    }
    
    void onCreatePermissionSuccess(ExtendedResult e)
    {
        if (e.getAttempts() > 0)
        {
            if (codec.binary.Log.isWarnEnabled())
            {
                codec.binary.Log.warn("{0} packets discarded while creating permission for {1}.", new String[]{codec.binary.IntegerFormatter.format(e.getAttempts()), toString()});
            }
        }

        RemoteAddressRequest requestArgs = (RemoteAddressRequest)e.getValue(createPermissionArgsKey);

        // On success the onError callback runs first and onSuccess second.
        invokeRefreshCallback(requestArgs);
        invokeSuccessCallback(requestArgs);
    }
    
    private void sendDeallocate(codec.binary.Callback d, int attempts)
    {
        DataError request = new DataError();

        // A lifetime of 0 is what sets this apart from a refresh, which sends the same message
        // type with otherwise the same attributes.
        request.addAttribute(new LifetimeAttribute(0));
        request.addAttribute(new UsernameAttribute2(this.getPassword()));
        request.addAttribute(new AlternateServerAttribute2(this.getUsername()));
        request.addAttribute(new IceControlledAttribute(this.nonce));
        request.addAttribute(new MessageIntegrityAttribute(CredentialDigests.longTermKey(this.getPassword(), this.getUsername(), this.getRealm())));

        RequestContext args = new RequestContext(request, this.getPermissionArgs());
        
        args.setRetries(attempts);
        args.setAttempts(7);

        args.setErrorHandler(new DeallocateSuccessHandler2(this, this));
        args.setTimeoutHandler(new DeallocateErrorHandler(this, this));
        // The callback, possibly null, travels with the request and is read back by both result
        // methods.
        args.putValue(callbackStateKey, d);

        super.getHandler().sendRequest(args);
    }
    
    /**
     * Every result path shown either runs d or passes it on to the retry, so d runs at most once
     * per chain.
     */
    public void sendDeallocate(codec.binary.Callback d)
    {
        this.sendDeallocate(d, 0);
    }
    
    void onDeallocateError(FailedResult e)
    {
        codec.binary.Callback d = (codec.binary.Callback)e.getValue(callbackStateKey);

        e.containsKey(callbackStateKey);

        // With code 3 or more, d still runs after the warning and nothing is resent.
        if (e.getCode() >= 3)
        {
            if (codec.binary.Log.isWarnEnabled())
            {
                codec.binary.Log.warn("Deallocate failed for {0} after several attempts. {1}", new String[]{toString(), e.getError().getMessage()});
            }
            
            if (d != null)
            {
                d.run();
            }
        }
        else
        {
            // A new nonce is stored before retrying; a StunValueException retries without it.
            if (e.getError() instanceof NonceRealmException)
            {
                nonce = ((NonceRealmException)e.getError()).getNonce().getValue();
            }
            else if (!(e.getError() instanceof StunValueException))
            {
                // Other errors are logged at debug level rather than as a warning, then d runs and
                // the chain ends.
                if (codec.binary.Log.isDebugEnabled())
                {
                    codec.binary.Log.debug("Deallocate failed for {0}. {1}", new String[]{toString(), e.getError().getMessage()});
                }
                
                if (d != null)
                {
                    d.run();
                }
                
                return;
            }
            
            // Pauses before resending with the same callback and the code plus one.
            codec.binary.TaskRunner.sleep(20);
            
            sendDeallocate(d, e.getCode() + 1);
        }
    }
    
    void onDeallocateSuccess(ExtendedResult e)
    {
        if (e.getAttempts() > 0)
        {
            if (codec.binary.Log.isWarnEnabled())
            {
                codec.binary.Log.warn("{0} packets discarded while deallocating {1}.", new String[]{codec.binary.IntegerFormatter.format(e.getAttempts()), toString()});
            }
        }
        
        codec.binary.Callback d = (codec.binary.Callback)e.getValue(callbackStateKey);

        e.containsKey(callbackStateKey);
        
        // d may be null, since sendDeallocate stores whatever callback it is given.
        if (d != null)
        {
            d.run();
        }
    }
}
