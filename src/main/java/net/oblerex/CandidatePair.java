/*
 * Pairs a local and a remote candidate for ICE connectivity checks and keeps the pair's check
 * state, validity, nomination and last use. getBindingRequest builds the STUN request for a check
 * from both candidates' credentials and the pair's control role; a role left null gives the
 * controlled attributes. Equality uses only the two candidates' addresses and ports, so two pair
 * objects over the same endpoints compare equal.
 */
package net.oblerex;

import codec.binary.Asn1Cast;
import codec.binary.Callback;
import codec.binary.DateUtil;

/**
 * A local and a remote candidate that are checked together. It carries the check state, the
 * valid pair the check found, and the nomination flags, and builds the binding request for its
 * checks.
 */
class CandidatePair
{
    /**
     * Type preference of a peer-reflexive candidate, sent as the check's priority.
     */
    private static final int peerReflexivePreference = 110;

    private Request localCandidate;
    private Request remoteCandidate;
    private int priority;
    /**
     * New pairs start Waiting, so they count as active until their state changes.
     */
    private StreamState state = StreamState.Waiting;
    private ControlRole controlRole;
    private boolean nominated;
    private boolean nominationRequested;
    private boolean valid;
    private CandidatePair validPair;
    /**
     * Zero until refresh is first called; the value is in DateUtil ticks.
     */
    private long lastUsed;

    public CandidatePair(Request localCandidate, Request remoteCandidate)
    {
        this.localCandidate = localCandidate;
        this.remoteCandidate = remoteCandidate;
    }

    public Request getLocalCandidate() { return localCandidate; }
    public Request getRemoteCandidate() { return remoteCandidate; }
    public Request getLocal() { return localCandidate; }
    public Request getRemote() { return remoteCandidate; }
    public int getPriority() { return priority; }
    public void setPriority(int value) { priority = value; }
    public StreamState getState() { return state; }
    public void setState(StreamState value) { state = value; }
    public ControlRole getControlRole() { return controlRole; }
    public void setControlRole(ControlRole value) { controlRole = value; }
    public boolean getNominated() { return nominated; }
    public void setNominated(boolean value) { nominated = value; }
    public boolean isNominationRequested() { return nominationRequested; }
    public void setNominationRequested(boolean value) { nominationRequested = value; }
    public boolean getValid() { return valid; }
    public void setValid(boolean value) { valid = value; }
    public CandidatePair getValidPair() { return validPair; }
    public void setValidPair(CandidatePair value) { validPair = value; }
    public long getLastUsed() { return lastUsed; }

    /**
     * The remote address that data on this pair goes to.
     */
    public InetEndpoint getRemoteAddress()
    {
        return remoteCandidate.getRemoteAddress();
    }

    /**
     * Records that the pair carried data now.
     */
    public void refresh()
    {
        // Stamps the current time in DateUtil ticks, which getLastUsed then returns.
        lastUsed = DateUtil.toTicks(DateUtil.currentDate());
    }

    /**
     * A pair is active while its check has not ended.
     */
    public boolean isActive()
    {
        return state == StreamState.Waiting || state == StreamState.InProgress;
    }

    /**
     * A pair is connected once it is valid and nominated.
     */
    public boolean isConnected()
    {
        return valid && nominated;
    }

    /**
     * The binding request of a check: USERNAME "remote:local", PRIORITY, ICE-CONTROLLING (with
     * USE-CANDIDATE) or ICE-CONTROLLED, then MESSAGE-INTEGRITY keyed with the remote password and
     * FINGERPRINT.
     */
    public BindingRequest getBindingRequest()
    {
        BindingRequest request = new BindingRequest();
        // USERNAME puts the remote name before the local one. The priority below is (110 << 24) +
        // (local preference << 8) + (256 - component); with local preference 65535 and component 1
        // that is 1845493760 + 16776960 + 255 = 1862270975. The shifts are done on longs, so the
        // sum keeps its unsigned value.
        request.addAttribute(new UsernameAttribute2(remoteCandidate.getUsername() + ":" + localCandidate.getUsername()));
        // PRIORITY (0x0024)
        request.addAttribute(new IceControllingAttribute(((long)peerReflexivePreference << 24) + ((long)localCandidate.getLocalPreference() << 8) + (256 - localCandidate.getComponent())));
        // A null role counts as not controlling, so the request then carries ICE-CONTROLLED; both
        // branches send the local tiebreaker.
        if (Asn1Cast.equalsNullSafe(controlRole, ControlRole.Controlling))
        {
            // ICE-CONTROLLING (0x802A)
            request.addAttribute(new UseCandidateAttribute(localCandidate.getTiebreaker()));
            // USE-CANDIDATE (0x0025)
            request.addAttribute(new UseCandidateAttribute2());
        }
        else
        {
            // ICE-CONTROLLED (0x8029)
            request.addAttribute(new PriorityAttribute(localCandidate.getTiebreaker()));
        }
        // MESSAGE-INTEGRITY goes in before FINGERPRINT because STUN requires FINGERPRINT to be the
        // last attribute.
        request.addAttribute(new MessageIntegrityAttribute(CredentialDigests.hashBytes(remoteCandidate.getPassword())));
        request.addAttribute(new FingerprintAttribute());
        return request;
    }

    /**
     * Nothing is held open by a pair; the callback runs at once.
     */
    public void close(Callback callback)
    {
        // Marking the pair Failed makes isActive false from then on; a null callback is allowed.
        setState(StreamState.Failed);
        if (callback != null)
        {
            callback.run();
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof CandidatePair))
        {
            return false;
        }
        CandidatePair other = (CandidatePair)obj;
        // Addresses are compared null-safely and ports by value. State, flags and the candidates'
        // other fields are ignored, and a null obj gives false through instanceof.
        return Asn1Cast.equalsNullSafe(localCandidate.getIPAddress(), other.localCandidate.getIPAddress()) && localCandidate.getPort() == other.localCandidate.getPort()
            && Asn1Cast.equalsNullSafe(remoteCandidate.getIPAddress(), other.remoteCandidate.getIPAddress()) && remoteCandidate.getPort() == other.remoteCandidate.getPort();
    }

    @Override
    public int hashCode()
    {
        // The hash comes from the two candidates' string forms joined with a bar.
        return (localCandidate.toString() + "|" + remoteCandidate.toString()).hashCode();
    }

    @Override
    public String toString()
    {
        return localCandidate.toString() + " -> " + remoteCandidate.toString() + " (" + state + ")";
    }
}
