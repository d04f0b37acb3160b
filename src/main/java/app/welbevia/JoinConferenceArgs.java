/*
 * Gathers everything one conference join needs into a mutable request. The channel and Conference
 * are fixed at construction, while two flags and five callbacks are set through setters. No value
 * is checked or copied, so each getter returns exactly what was last set, and callbacks never set
 * stay null.
 */
package app.welbevia;

import app.json.Request;
import codec.binary.Callback2;
import net.oblerex.Conference;

/**
 * Args of WelbeViaHandler.joinConference: the conference channel, the Conference whose links are
 * signalled over it, whether a new link to a peer replaces an existing one (the offer flag, yes
 * unless set), whether a peer's link is dropped when it leaves the channel, the hook asked before
 * each offer or answer, and the receive (MessageArgs), success (JoinSuccessArgs), failure
 * (JoinFailureArgs) and complete (JoinCompleteArgs) callbacks.
 */
public class JoinConferenceArgs extends Request
{
    private String conferenceChannel;
    private Conference conference;
    /**
     * Starts true; only setOfferFlag(false) turns replacement off.
     */
    private boolean offerFlag = true;
    /**
     * Starts false, so peers' links are kept when they leave unless this is set.
     */
    private boolean dropOnRemoteLeave;
    /**
     * May stay null; nothing here requires a hook.
     */
    private BeforeConnectionCallback onBeforeConnection;
    private Callback2 onReceive;
    private Callback2 onSuccess;
    private Callback2 onFailure;
    private Callback2 onComplete;

    /**
     * Neither argument is checked for null.
     */
    public JoinConferenceArgs(String conferenceChannel, Conference conference)
    {
        this.conferenceChannel = conferenceChannel;
        this.conference = conference;
    }

    public String getConferenceChannel()
    {
        return conferenceChannel;
    }

    public Conference getConference()
    {
        return conference;
    }

    public boolean getOfferFlag()
    {
        return offerFlag;
    }

    public void setOfferFlag(boolean offerFlag)
    {
        this.offerFlag = offerFlag;
    }

    public boolean getDropOnRemoteLeave()
    {
        return dropOnRemoteLeave;
    }

    public void setDropOnRemoteLeave(boolean dropOnRemoteLeave)
    {
        this.dropOnRemoteLeave = dropOnRemoteLeave;
    }

    public BeforeConnectionCallback getOnBeforeConnection()
    {
        return onBeforeConnection;
    }

    public void setOnBeforeConnection(BeforeConnectionCallback onBeforeConnection)
    {
        this.onBeforeConnection = onBeforeConnection;
    }

    public Callback2 getOnReceive()
    {
        return onReceive;
    }

    public void setOnReceive(Callback2 onReceive)
    {
        this.onReceive = onReceive;
    }

    public Callback2 getOnSuccess()
    {
        return onSuccess;
    }

    public void setOnSuccess(Callback2 onSuccess)
    {
        this.onSuccess = onSuccess;
    }

    public Callback2 getOnFailure()
    {
        return onFailure;
    }

    public void setOnFailure(Callback2 onFailure)
    {
        this.onFailure = onFailure;
    }

    public Callback2 getOnComplete()
    {
        return onComplete;
    }

    public void setOnComplete(Callback2 onComplete)
    {
        this.onComplete = onComplete;
    }
}
