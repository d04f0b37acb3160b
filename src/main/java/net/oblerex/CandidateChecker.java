/*
 * Runs connectivity checks for candidate pairs on one background TaskRunner. start launches
 * runLoop through LoopBridge, and the loop takes pairs from pairQueue, marks them InProgress and
 * either sends a check at once or, for a relayed local candidate, first requests a permission
 * whose success leads to sendCheck through onCheckSent. Each outgoing request carries its pair
 * under the key threadName, which onCheckSent, onCheckError, onResponseError and
 * onResponseReceived read back and unset. onResponseError retries some error codes or fails the
 * pair, and onResponseReceived validates the response, records a valid pair and may nominate it.
 */
package net.oblerex;

import codec.binary.Asn1Cast;
import codec.binary.IntegerFormatter;
import codec.binary.Log;
import codec.binary.MuteHandler;
import codec.binary.ObjectFactory;
import codec.binary.TaskRunner;

class CandidateChecker
{
    private ControlRole role;
    private int priority;
    private ObjectFactory pairQueue;
    private MuteHandler listener;
    
    /**
     * Key under which every request carries its CandidatePair, so each callback can recover the
     * pair it belongs to.
     */
    private String threadName = "fm.icelink.checkthread.candidatepair";
    
    /**
     * Volatile so the worker sees stop's write; runLoop reads it once per pass, so a stop takes
     * effect after the current pass and its sleep.
     */
    private volatile boolean running = false;
    public boolean isRunning()
    { return running; }
    
    private TaskRunner worker;
    private Object stateLock = new Object();
    private volatile boolean stopped = false;
    
    public CandidateChecker(ControlRole role, int priority, ObjectFactory pairQueue, MuteHandler listener)
    {
        this.role = role;
        this.priority = priority;
        this.pairQueue = pairQueue;
        this.listener = listener;
    }
    
    /**
     * Runs on the worker until running is false; each pass takes at most one pair, and a null from
     * pairQueue means the pass only sleeps.
     */
    void runLoop(TaskRunner thread)
    {
        while (running)
        {
            thread.beginLoop();
            CandidatePair pair = (CandidatePair)pairQueue.getContentBytes();
            if (null != pair)
            {
                pair.setState(StreamState.InProgress);
                // A relayed local candidate first needs a permission for the remote candidate;
                // success goes through SentBridge to onCheckSent, failure through CheckErrorBridge
                // to onCheckError.
                if (pair.getLocalCandidate() instanceof RelayedCandidate)
                {
                    RelayedCandidate relayedCandidate = (RelayedCandidate)pair.getLocalCandidate();
                    RemoteAddressRequest permissionRequest = new RemoteAddressRequest(pair.getRemoteCandidate());
                    permissionRequest.setOnError(new SentBridge(this, this));
                    permissionRequest.setOnFailure(new CheckErrorBridge(this, this));
                    permissionRequest.putValue(threadName, pair);
                    relayedCandidate.createPermission(permissionRequest);
                }
                else
                {
                    sendCheck(pair, 0);
                }
            }
            // The 20 ms pause comes on every pass, so checks start at most about 50 per second
            // (1000 / 20).
            TaskRunner.sleep(20);
            thread.endLoop();
        }
    }
    
    /**
     * retries is passed through as given and attempts is fixed at 7; localAddress is the relay
     * server address for a relayed local candidate and null otherwise.
     */
    private void sendCheck(CandidatePair pair, int retries)
    {
        BindingRequest request = pair.getBindingRequest();
        InetEndpoint localAddress = null;
        if (pair.getLocalCandidate() instanceof RelayedCandidate)
        {
            localAddress = ((RelayedCandidate)pair.getLocalCandidate()).getServerAddress();
        }
        RequestContext __requestContext = new RequestContext(request, pair.getRemoteCandidate());
        __requestContext.setRetries(retries);
        __requestContext.setAttempts(7);
        __requestContext.setLocalAddress(localAddress);
        // Success goes to onRequestSent, timeout to onResponseError and error to
        // onResponseReceived, which does the validation.
        __requestContext.setSuccessHandler(new RequestSentBridge(this, this));
        __requestContext.setTimeoutHandler(new ErrorBridge(this, this));
        __requestContext.setErrorHandler(new ResponseBridge(this, this));
        RequestContext ctx = __requestContext;
        ctx.putValue(threadName, pair);
        ((AbstractCandidate)pair.getLocalCandidate()).getSession().send(ctx);
    }
    
    /**
     * Permission created: the pair's check is now sent with a zero retry count.
     */
    void onCheckSent(RemoteAddressHolder result)
    {
        CandidatePair pair = (CandidatePair)result.getValue(threadName);
        result.unsetDynamicValue(threadName);
        sendCheck(pair, 0);
    }
    
    /**
     * Permission failed: no check is sent and the pair ends Failed.
     */
    void onCheckError(RemoteAddressErrorResult result)
    {
        CandidatePair pair = (CandidatePair)result.getValue(threadName);
        result.unsetDynamicValue(threadName);
        if (Log.isWarnEnabled())
        {
            Log.warn("Check failed from {0} to {1} for {2} stream - could not create permission. {3}", new String[]
            { 
                pair.getLocalCandidate().toString(), 
                pair.getRemoteCandidate().toString(),
                pair.getLocalCandidate().getStreamName(),
                result.getError().getMessage()
            });
        }
        pair.setState(StreamState.Failed);
    }
    
    /**
     * Only ErrorMapper errors can retry; the code comes from ErrorCodeException.getCode when
     * available, else from ErrorMapper.codeForType. Codes 401, 430, 431, 432 and 500 re-send, so
     * 431 retries while 400, or any non-ErrorMapper error, fails the pair.
     */
    void onResponseError(FailedResult result)
    {
        CandidatePair pair = (CandidatePair)result.getValue(threadName);
        result.unsetDynamicValue(threadName);
        if (result.getError() instanceof ErrorMapper)
        {
            int code = 0;
        
            if (result.getError() instanceof ErrorCodeException)
            {
                code = ((ErrorCodeException)result.getError()).getCode();
            }
            else
            {
                code = ErrorMapper.codeForType(result.getError().getClass());
            }
        
            if (
                code == 401 || // Unauthorized
                code == 430 || // Stale Credentials
                code == 431 || // Integrity Check Failure
                code == 432 || // Missing Username
                code == 500    // Server Error
            )
            {
                Log.debug("Retrying check from {0} to {1} for {2} stream. {3}", new String[]
                { 
                    pair.getLocalCandidate().toString(), 
                    pair.getRemoteCandidate().toString(),
                    pair.getLocalCandidate().getStreamName(),
                    result.getError().getMessage()
                });
                // The new retry count is the result's code plus one, and the return skips the
                // Failed state below.
                sendCheck(pair, result.getCode() + 1);
                return;
            }
        }
        
        pair.setState(StreamState.Failed);
    }
    
    /**
     * While the checker runs this does nothing; after stop it clears the pair key and marks the
     * result a success.
     */
    void onRequestSent(ResponseResult result)
    {
        if (!running)
        {
            result.unsetDynamicValue(threadName);
            result.setSuccess(true);
        }
    }
    
    /**
     * Checks run in order: source endpoint, message integrity, then XOR-mapped address; the first
     * failure marks the pair Failed and returns.
     */
    void onResponseReceived(ExtendedResult result)
    {
        CandidatePair pair = (CandidatePair)result.getValue(threadName);
        result.unsetDynamicValue(threadName);
        // A positive attempts count is only logged as discarded packets; processing continues.
        if (result.getAttempts() > 0)
        {
            if (Log.isWarnEnabled())
            {
                Log.warn("{0} packets discarded from {1} to {2} for {3} stream.", new String[]
                {
                    IntegerFormatter.format(result.getAttempts()),
                    pair.getRemoteCandidate().toString(),
                    pair.getLocalCandidate().toString(),
                    pair.getLocalCandidate().getStreamName()
                });
            }
        }
        // The IP compares null-safely and the port exactly; a response from any other endpoint
        // fails the pair.
        if (!Asn1Cast.equalsNullSafe(result.getSource().getIPAddress(), pair.getRemoteCandidate().getIPAddress()) || result.getSource().getPort() != pair.getRemoteCandidate().getPort())
        {
            pair.setState(StreamState.Failed);
            return;
        }
        
        // Validate the response.
        MessageIntegrityAttribute messageIntegrityAttribute = result.getResponse().getMessageIntegrityAttribute();
        if (null == messageIntegrityAttribute)
        {
            if (Log.isDebugEnabled())
            {
                Log.debug("Check discarded from {0} to {1} for {2} stream. Message integrity not found.", new String[]
                {
                    pair.getLocalCandidate().toString(),
                    pair.getRemoteCandidate().toString(),
                    pair.getLocalCandidate().getStreamName()
                });
            }
            pair.setState(StreamState.Failed);
            return;
        }
        // Integrity is checked against a hash of the remote candidate's password, and false fails
        // the pair.
        if (!messageIntegrityAttribute.setZeroIpv6Bytes(CredentialDigests.hashBytes(pair.getRemoteCandidate().getPassword())))
        {
            if (Log.isDebugEnabled())
            {
                Log.debug("Check discarded from {0} to {1} for {2} stream. Message integrity check failed.", new String[]
                {
                    pair.getLocalCandidate().toString(),
                    pair.getRemoteCandidate().toString(),
                    pair.getLocalCandidate().getStreamName()
                });
            }
            pair.setState(StreamState.Failed);
            return;
        }
        
        XorMappedAddressAttribute mappedAddressAttribute = result.getResponse().getXorMappedAddressAttributeAlt();
        if (null == mappedAddressAttribute)
        {
            if (Log.isDebugEnabled())
            {
                Log.debug("Check discarded from {0} to {1} for {2} stream. XOR-mapped address not found.", new String[]
                {
                    pair.getLocalCandidate().toString(),
                    pair.getRemoteCandidate().toString(),
                    pair.getLocalCandidate().getStreamName()
                });
            }
            pair.setState(StreamState.Failed);
            return;
        }
        
        // Null here means no local candidate yet has the mapped address and port.
        Request localCandidate = (Request)pair.getLocalCandidate().getLocalCandidateFinder().firstResult(mappedAddressAttribute.getAddress(), Integer.valueOf(mappedAddressAttribute.getPort()));
        if (null == localCandidate)
        {
            // A new private mapped address is rejected, not learned, when result.getSuccess() is
            // true.
            if (InetEndpoint.isPrivateAddress(mappedAddressAttribute.getAddress()) && result.getSuccess())
            {
                if (Log.isWarnEnabled())
                {
                    Log.warn("Check discarded from {0} to {1} for {2} stream. Potential peer-reflexive candidate had a private XOR-mapped IP address. (Is the TURN server on the same network as the remote client?)", new String[]
                    {
                        pair.getLocalCandidate().toString(),
                        pair.getRemoteCandidate().toString(),
                        pair.getLocalCandidate().getStreamName()
                    });
                }
                pair.setState(StreamState.Failed);
                return;
            }
            AbstractCandidate streamCandidate = (AbstractCandidate)pair.getLocalCandidate();
            // The learned candidate copies component, protocol, network id, username, related
            // address and password from the pair's local candidate, takes its priority from the
            // request's ICE-controlling attribute and is added to the local candidates.
            ForwardedMessage peerReflexiveCandidate = new ForwardedMessage(
                mappedAddressAttribute.getAddress(), mappedAddressAttribute.getPort(),
                streamCandidate.getComponent(), streamCandidate.getProtocol(), streamCandidate.getNetworkId(),
                streamCandidate
            );
            peerReflexiveCandidate.setUsername(streamCandidate.getUsername());
            peerReflexiveCandidate.setRelatedAddress(streamCandidate.getRelatedAddress());
            peerReflexiveCandidate.setPassword(streamCandidate.getPassword());
            peerReflexiveCandidate.setPriority(result.getMessage().getIceControllingAttribute().getValue());
            pair.getLocalCandidate().addLocalCandidate(peerReflexiveCandidate);
            if (Log.isDebugEnabled())
            {
                Log.debug(
                    "Learned new local peer reflexive candidate {0} for {1} stream.",
                    new String[]
                    {
                        peerReflexiveCandidate.toString(),
                        pair.getLocalCandidate().getStreamName()
                    }
                );
            }
            localCandidate = peerReflexiveCandidate;
        }
        
        CandidatePair validCandidatePair = new CandidatePair(localCandidate, pair.getRemoteCandidate());
        validCandidatePair.setPriority(priority);
        // A non-null finder result is an existing pair that replaces the new one, so the control
        // role is set only on a pair the finder did not return.
        CandidatePair existingPair = (CandidatePair)pair.getLocalCandidate().getPairFinder().create(validCandidatePair);
        if (null != existingPair)
        {
            validCandidatePair = existingPair;
        }
        else
        {
            validCandidatePair.setControlRole(role);
        }
        validCandidatePair.setValid(true);
        pair.getLocalCandidate().getOnValidPair().invoke(validCandidatePair);
        
        // Mark the pair as valid.
        pair.setValidPair(validCandidatePair);
        pair.setState(StreamState.Succeeded);
        
        // Perform role-specific actions (e.g. nominate).
        if (Asn1Cast.equalsNullSafe(role, ControlRole.Controlling) && result.getMessage().getPeerAddressAttribute() != null)
        {
            // Controlling nominates when the sent message had a peer address attribute, controlled
            // when the pair had nomination requested; both fire the nominated handler and then
            // listener.
            validCandidatePair.setNominated(true);
            validCandidatePair.getLocalCandidate().getOnNominated().getContent();
            listener.getContent();
        }
        else if (Asn1Cast.equalsNullSafe(role, ControlRole.Controlled) && pair.isNominationRequested())
        {
            validCandidatePair.setNominated(true);
            validCandidatePair.getLocalCandidate().getOnNominated().getContent();
            listener.getContent();
        }
    }
    
    /**
     * stopped and running are checked and set under stateLock, so concurrent calls start at most
     * one worker and a stopped checker never restarts; the TaskRunner is built outside the lock.
     */
    public void start()
    {
        synchronized(stateLock)
        {
            if (stopped)
            {
                return;
            }
            if (running)
            {
                return;
            }
            running = true;
        }
        worker = new TaskRunner(new LoopBridge(this, this));
        worker.setBackground(true);
        worker.start();
    }
    
    /**
     * Sets both flags and returns without waiting; the worker exits the next time runLoop reads
     * running.
     */
    public void stop()
    {
        synchronized(stateLock)
        {
            stopped = true;
            running = false;
        }
    }
}
