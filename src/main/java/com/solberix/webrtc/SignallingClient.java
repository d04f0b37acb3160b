package com.solberix.webrtc;

import codec.binary.Guid;
import net.oblerex.CandidateMessage;
import net.oblerex.Conference;
import net.oblerex.ErrorKind;
import net.oblerex.IceCandidate;
import net.oblerex.OfferAnswerMessage;
import codec.binary.Callback2;
import app.json.BayeuxClient;
import app.json.ContentMessage;
import app.json.JsonProperty;
import app.json.NotifyingMessage;
import app.json.Session;
import app.subscribers.SubscriberHooks;
import app.welbevia.WelbeViaHandler;

import java.util.HashMap;

/**
 * Relays offers, answers and candidates of a conference through a signalling client.
 */
public class SignallingClient {
    /**
     * Doubles as the server url passed to new BayeuxClient in join.
     */
    private String sessionId = null;;
    BayeuxClient conference = null;
    /**
     * Never reassigned in this class, so attach and detach always take the first branch.
     */
    private boolean useConference = true;

    Callback2 offerAnswerHandler;
    Callback2 candidateHandler;
    Callback2 removeHandler;

    Conference peer = null;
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
        conference = new BayeuxClient(sessionId);
        if(withVideo){
            // When only audio is used, "hasVideo" is "false". VideoLinkInitCallback on the other
            // side adds links only for that value or no value.
            JsonProperty conferenceProperty = new JsonProperty("hasVideo", onlyAudio ? "false" : "true");
            Session session = new Session(conferenceProperty);
            conference.handleBindRequest(session);
        }
        // "userId" is always bound. ConnectedUserCallback reads it back, defaulting to "".
        JsonProperty userId = new JsonProperty("userId", userID);
        Session userIdSession = new Session(userId);
        conference.handleBindRequest(userIdSession);
        conference.connect(new JoinRequest(this, fun));
    }

    public void leave(final Callback2 fun)
    {
        // The leave request is issued before the field is cleared. Later sends then fail inside
        // their try blocks and are only printed.
        conference.disconnect(new LeaveRequest(this, fun));
        conference = null;
    }

    /**
     * Attaches signalling to a conference under the given tag.
     * @param channel The conference to attach
     * @param tag The tag that scopes the signalling messages
     * @param fun A callback function for the attach result
     */
    public void attach(final Conference channel, final String tag, final Callback2 fun)
    {
        // Set before either branch, so message handlers can use peer and peerTag as soon as they
        // are registered.
        peer = channel;
        peerTag = tag;

        if (useConference)
        {
            WelbeViaHandler.joinConference(this.conference, new ConferenceAttachRequest(this, tag, channel, fun, tag));

        } else {
            // These three registrations are undone by RemovedCallback when RemoveRequest succeeds.
            channel.addOnLinkOfferAnswer(offerAnswerHandler);
            channel.addOnLinkCandidate(candidateHandler);

            conference.addOnNotify(removeHandler);

            SubscribeRequest subscribeRequest = new SubscribeRequest(this, tag, fun, tag);

            SubscriberHooks.setSubscribeHandler(subscribeRequest, new SubscribedCallback(this, channel));
            SubscriberHooks.setUnsubscribeHandler(subscribeRequest, new UnsubscribedCallback(this, channel));

            conference.sendSubscribeRequest(subscribeRequest);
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
            WelbeViaHandler.leaveConference(this.conference,new ConferenceDetachRequest(this, tag, fun));

        } else {
            conference.unsubscribeRequest(new RemoveRequest(this, tag, fun));
        }
    }

    /**
     * Publishes an offer or answer, tagged with the peer tag.
     * @param message The offer or answer to publish
     */
    void sendOfferAnswer(OfferAnswerMessage message) {
        try{
            // The tag scopes messages to this peer. With peerTag "room1" the tag is
            // "offeranswer:room1", which handleMessage matches exactly.
            ContentMessage cm = new ContentMessage(new Guid(message.getLabel()), message.getErrorKind().toJson(),"offeranswer"+":"+peerTag);
            conference.notify(cm);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Publishes a candidate, tagged with the peer tag.
     * @param message The candidate to publish
     */
    void sendCandidate(CandidateMessage message) {
        try{
            // With peerTag "room1" the tag is "candidate:room1". Any exception is printed and the
            // candidate is dropped.
            ContentMessage cm = new ContentMessage(new Guid(message.getLabel()), message.getDescription2().format(),"candidate"+":"+peerTag);
            conference.notify(cm);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Passes received offers, answers and candidates for the peer tag on to the conference.
    void handleMessage(NotifyingMessage nm) {
        try{
            String from = nm.getNotifying().getMeta().getValue().toString();
            HashMap data = nm.getNotifying().getHeaders();

            // Messages whose tag matches neither form, including those for another peerTag, are
            // ignored.
            if (("offeranswer"+":"+peerTag).equals(nm.getTag())) {
                peer.handleOffer(ErrorKind.fromJson(nm.getText()), from, data);
            } else if (("candidate"+":"+peerTag).equals(nm.getTag())) {
                peer.addCandidate(IceCandidate.parse(nm.getText()), from);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
