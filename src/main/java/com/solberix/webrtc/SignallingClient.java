package com.solberix.webrtc;

import codec.binary.Guid;
import net.oblerex.bt;
import net.oblerex.gD;
import net.oblerex.gK;
import net.oblerex.gy;
import codec.binary.Callback2;
import app.json.C;
import app.json.bJ;
import app.json.bi;
import app.json.bl;
import app.json.y;

import java.util.HashMap;

/**
 * Relays offers, answers and candidates of a conference through a signalling client.
 */
public class SignallingClient {
    /**
     * Doubles as the conference id passed to new C in join.
     */
    private String sessionId = null;;
    C conference = null;
    /**
     * Never reassigned in this class, so attach and detach always take the first branch.
     */
    private boolean useConference = true;

    Callback2 offerAnswerHandler;
    Callback2 candidateHandler;
    Callback2 removeHandler;

    bt peer = null;
    String peerTag = null;

    public SignallingClient(String tag) {
        sessionId = tag;
        offerAnswerHandler = new OfferAnswerCallback(this);
        candidateHandler = new CandidateCallback(this);
        removeHandler = new MessageCallback(this);
    }

    /**
     *  Connects the signalling client, binding the user id and, if asked, the "hasVideo" flag.
     * @param fun callback for the connect result
     * @param userID user id to bind
     * @param onlyAudio setting true if only audio call
     * @param withVideo setting true to also bind the "hasVideo" flag
     */
    public void join(final Callback2 fun, String userID, boolean withVideo, boolean onlyAudio)
    {
        // Each join replaces any previous conference object.
        conference = new C(sessionId);
        if(withVideo){
            // When only audio is used, "hasVideo" is "false". VideoLinkInitCallback on the other
            // side adds links only for that value or no value.
            bJ conferenceProperty = new bJ("hasVideo", onlyAudio ? "false" : "true");
            y session = new y(conferenceProperty);
            conference.a(session);
        }
        // "userId" is always bound. ConnectedUserCallback reads it back, defaulting to "".
        bJ userId = new bJ("userId", userID);
        y userIdSession = new y(userId);
        conference.a(userIdSession);
        conference.a(new JoinRequest(this, fun));
    }

    public void leave(final Callback2 fun)
    {
        // The leave request is issued before the field is cleared. Later sends then fail inside
        // their try blocks and are only printed.
        conference.a(new LeaveRequest(this, fun));
        conference = null;
    }

    /**
     * Attaches signalling to a conference under the given tag.
     * @param channel The conference to attach
     * @param tag The tag that scopes the signalling messages
     * @param fun A callback function for the attach result
     */
    public void attach(final bt channel, final String tag, final Callback2 fun)
    {
        // Set before either branch, so message handlers can use peer and peerTag as soon as they
        // are registered.
        peer = channel;
        peerTag = tag;

        if (useConference)
        {
            b.b.b.b_2.a(this.conference, new ConferenceAttachRequest(this, tag, channel, fun, tag));

        } else {
            // These three registrations are undone by RemovedCallback when RemoveRequest succeeds.
            channel.e(offerAnswerHandler);
            channel.a(candidateHandler);

            conference.r(removeHandler);

            SubscribeRequest subscribeRequest = new SubscribeRequest(this, tag, fun, tag);

            b.d.b.k.a(subscribeRequest, new SubscribedCallback(this, channel));
            b.d.b.k.b(subscribeRequest, new UnsubscribedCallback(this, channel));

            conference.a(subscribeRequest);
        }
    }

    /**
     * Detaches signalling for the given tag.
     * @param tag The tag that was attached
     * @param fun A callback function for the detach result
     */
    public void detach(String tag, final Callback2 fun)
    {
        if (useConference)
        {
            // peer and peerTag are cleared only on success, by ConferenceDetachedCallback. On
            // error they remain set.
            b.b.b.b_2.a(this.conference,new ConferenceDetachRequest(this, tag, fun));

        } else {
            conference.a(new RemoveRequest(this, tag, fun));
        }
    }

    /**
     * Publishes an offer or answer, tagged with the peer tag.
     * @param message The offer or answer to publish
     */
    void sendOfferAnswer(gD message) {
        try{
            // The tag scopes messages to this peer. With peerTag "room1" the tag is
            // "offeranswer:room1", which handleMessage matches exactly.
            bi cm = new bi(new Guid(message.c()), message.f().d(),"offeranswer"+":"+peerTag);
            conference.a(cm);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Publishes a candidate, tagged with the peer tag.
     * @param message The candidate to publish
     */
    void sendCandidate(gy message) {
        try{
            // With peerTag "room1" the tag is "candidate:room1". Any exception is printed and the
            // candidate is dropped.
            bi cm = new bi(new Guid(message.c()), message.f().d(),"candidate"+":"+peerTag);
            conference.a(cm);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Passes received offers, answers and candidates for the peer tag on to the conference.
    void handleMessage(bl nm) {
        try{
            String from = nm.a().b().toString();
            HashMap data = nm.a().a();

            // Messages whose tag matches neither form, including those for another peerTag, are
            // ignored.
            if (("offeranswer"+":"+peerTag).equals(nm.j())) {
                peer.a(gK.a(nm.d()), from, data);
            } else if (("candidate"+":"+peerTag).equals(nm.j())) {
                peer.a(b.b.bi.a(nm.d()), from);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
