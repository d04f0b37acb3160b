/*
 * Holds per-channel join state that WelbeViaHandler reads and writes through plain getters and
 * setters, and sends signalling to peers. Each instance draws a fresh random user tag when it is
 * constructed. A peer's client channel is the conference channel, a slash and that peer's tag. The
 * two sendToClient overloads publish through the stored client and mark each message with either
 * the offer/answer tag or the candidate tag, so client and channel must be set before either one
 * is called.
 */
package app.welbevia;

import app.json.BayeuxClient;
import app.json.ChannelContentMessage;
import codec.binary.Callback2;
import codec.binary.Guid;
import codec.binary.Messages;
import net.oblerex.Conference;
import net.oblerex.ErrorKind;
import net.oblerex.IceCandidate;

/**
 * What WelbeViaHandler keeps for one joined conference channel: the client, the conference, the
 * channel, the options and callbacks of the join and the leave, and this client's tag. The tag is
 * the user id this client joins under, so remote clients link to it under that id; its client
 * channel (the conference channel plus the tag) is where they send it offers, answers and
 * candidates.
 */
public class WelbeViaState
{
    /**
     * Fixed strings shared by every instance, exposed through the static getters below.
     */
    private static final String conferenceKey = "fm.icelink.welbevia.state";
    private static final String offerAnswerTag = "fm.icelink.welbevia.offeranswer";
    private static final String candidateTag = "fm.icelink.welbevia.candidate";

    private BayeuxClient client;
    private Conference conference;
    private String channel;
    /**
     * Final and generated once per instance, so the tag, and the client channel built from it,
     * stay the same for the lifetime of this state.
     */
    private final String userTag = Guid.newGuid().toString();
    /**
     * These flags are only stored here; nothing in this class reads them.
     */
    private boolean offerFlag;
    private boolean dropOnRemoteLeave;
    private boolean dropLinksOnLeave;
    /**
     * The join and leave callbacks are only stored; invoking them is left to the code that holds
     * this state.
     */
    private BeforeConnectionCallback onBeforeConnection;
    private Callback2 onReceive;
    private Callback2 onJoinSuccess;
    private Callback2 onJoinFailure;
    private Callback2 onJoinComplete;
    private Callback2 onLeaveSuccess;
    private Callback2 onLeaveFailure;
    private Callback2 onLeaveComplete;

    /**
     * The key the conference keeps this state under.
     */
    public static String getConferenceKey()
    {
        return conferenceKey;
    }

    /**
     * The tag of a message carrying an offer or an answer (JSON of ErrorKind).
     */
    public static String getOfferAnswerTag()
    {
        return offerAnswerTag;
    }

    /**
     * The tag of a message carrying a candidate (JSON of IceCandidate).
     */
    public static String getCandidateTag()
    {
        return candidateTag;
    }

    public String getUserTag()
    {
        return userTag;
    }

    public String getClientChannel()
    {
        // With channel "/room" and tag "t1" this gives "/room/t1": the channel, a slash, then the
        // tag.
        return clientChannelOf(userTag);
    }

    private String clientChannelOf(String tag)
    {
        // Depends on channel being set. The peer id is used unchanged as the tag, so it must be
        // the tag that peer joined under.
        return Messages.concat(channel, "/", tag);
    }

    /**
     * Publishes an offer or answer on the peer's client channel.
     */
    public void sendToClient(String peerId, ErrorKind offerAnswer)
    {
        // The offer or answer is serialised with ErrorKind.toJson and marked with offerAnswerTag
        // rather than candidateTag.
        client.publish(new ChannelContentMessage(clientChannelOf(peerId), ErrorKind.toJson(offerAnswer), offerAnswerTag));
    }

    /**
     * Publishes a candidate on the peer's client channel.
     */
    public void sendToClient(String peerId, IceCandidate candidate)
    {
        // The candidate is turned into text by IceCandidate.formatCandidate and sent with
        // candidateTag on the same per-peer channel that offers and answers use.
        client.publish(new ChannelContentMessage(clientChannelOf(peerId), IceCandidate.formatCandidate(candidate), candidateTag));
    }

    public BayeuxClient getClient()
    {
        return client;
    }

    public void setClient(BayeuxClient client)
    {
        // Must be set before either sendToClient overload is called, because both publish through
        // it.
        this.client = client;
    }

    public Conference getConference()
    {
        return conference;
    }

    public void setConference(Conference conference)
    {
        this.conference = conference;
    }

    public String getChannel()
    {
        return channel;
    }

    public void setChannel(String channel)
    {
        // Also the prefix of every client channel, so changing it changes where sendToClient
        // publishes and what getClientChannel returns.
        this.channel = channel;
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

    public boolean getDropLinksOnLeave()
    {
        return dropLinksOnLeave;
    }

    public void setDropLinksOnLeave(boolean dropLinksOnLeave)
    {
        this.dropLinksOnLeave = dropLinksOnLeave;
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

    public Callback2 getOnJoinSuccess()
    {
        return onJoinSuccess;
    }

    public void setOnJoinSuccess(Callback2 onJoinSuccess)
    {
        this.onJoinSuccess = onJoinSuccess;
    }

    public Callback2 getOnJoinFailure()
    {
        return onJoinFailure;
    }

    public void setOnJoinFailure(Callback2 onJoinFailure)
    {
        this.onJoinFailure = onJoinFailure;
    }

    public Callback2 getOnJoinComplete()
    {
        return onJoinComplete;
    }

    public void setOnJoinComplete(Callback2 onJoinComplete)
    {
        this.onJoinComplete = onJoinComplete;
    }

    public Callback2 getOnLeaveSuccess()
    {
        return onLeaveSuccess;
    }

    public void setOnLeaveSuccess(Callback2 onLeaveSuccess)
    {
        this.onLeaveSuccess = onLeaveSuccess;
    }

    public Callback2 getOnLeaveFailure()
    {
        return onLeaveFailure;
    }

    public void setOnLeaveFailure(Callback2 onLeaveFailure)
    {
        this.onLeaveFailure = onLeaveFailure;
    }

    public Callback2 getOnLeaveComplete()
    {
        return onLeaveComplete;
    }

    public void setOnLeaveComplete(Callback2 onLeaveComplete)
    {
        this.onLeaveComplete = onLeaveComplete;
    }
}
