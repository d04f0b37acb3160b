/*
 * Gathers what one conference leave needs into a mutable request. The channel is fixed at
 * construction; the drop flag and three callbacks are set afterwards. No value is checked or
 * copied, and callbacks never set stay null.
 */
package app.welbevia;

import app.json.Request;
import codec.binary.Callback2;

/**
 * Args of WelbeViaHandler.leaveConference: the conference channel, whether the links are dropped
 * (yes unless set) and the success (LeaveSuccessArgs), failure (LeaveFailureArgs) and complete
 * (LeaveCompleteArgs) callbacks.
 */
public class LeaveConferenceArgs extends Request
{
    private String conferenceChannel;
    /**
     * Starts true; only setDropLinks(false) keeps the links after leaving.
     */
    private boolean dropLinks = true;
    private Callback2 onSuccess;
    private Callback2 onFailure;
    private Callback2 onComplete;

    /**
     * The channel is not checked for null.
     */
    public LeaveConferenceArgs(String conferenceChannel)
    {
        this.conferenceChannel = conferenceChannel;
    }

    public String getConferenceChannel()
    {
        return conferenceChannel;
    }

    public boolean getDropLinks()
    {
        return dropLinks;
    }

    public void setDropLinks(boolean dropLinks)
    {
        this.dropLinks = dropLinks;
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
