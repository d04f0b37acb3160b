/*
 * A single WelbeViaState per join ties a Bayeux client to a Conference. joinConference stores it
 * on the client under both the conference channel and the client channel, and on the conference
 * under the conference key, then joins with callbacks that route back into the static handlers.
 * After join success, offers, answers and candidates produced by the conference go to the remote
 * client through the shared callbacks. Incoming tagged messages feed the conference, and remote
 * joins create links. Every handler looks the state up again; if it is gone, the handler logs and
 * does nothing. Leave success detaches the callbacks and removes all three entries.
 */
package app.welbevia;

import codec.binary.Asn1Cast;
import codec.binary.Callback2;
import codec.binary.ErrorLog;
import codec.binary.Log;
import codec.binary.Messages;
import app.json.BayeuxClient;
import app.json.Carrier;
import app.model.Batch;
import app.model.ChatClientHelper;
import app.model.ExitRoute;
import app.model.MessageEvent;
import app.model.Notice;
import app.model.Resource;
import app.model.SecondaryRoute;
import app.model.Summary;
import app.model.TaggedEntry;
import app.model.TaggedRecord;
import net.oblerex.CandidateMessage;
import net.oblerex.Conference;
import net.oblerex.ErrorKind;
import net.oblerex.IceCandidate;
import net.oblerex.OfferAnswerMessage;

import java.util.HashMap;

/**
 * Static glue between a Bayeux client channel and a Conference. It joins and leaves the channel,
 * relays offers, answers and candidates in both directions, and raises the user callbacks kept in
 * WelbeViaState.
 */
public abstract class WelbeViaHandler
{
    /**
     * Shared by every conference. onJoinSuccess removes these same instances before adding them,
     * and onLeaveSuccess removes them again by reference.
     */
    private static Callback2 offerCallback = new OfferCallback();
    private static Callback2 candidateCallback = new CandidateCallback();

    // Join helper.
    public static BayeuxClient joinConference(BayeuxClient client, JoinConferenceArgs options)
    {
        // Both checks run before anything is stored, so a rejected call leaves the client and
        // conference untouched. An empty channel name is rejected as well as null, and the checked
        // Exception leaves through rethrow$ unwrapped.
        try {
            Conference conference = options.getConference();
            String channelName = options.getConferenceChannel();

            if (Messages.isNullOrEmpty(channelName)) {
                throw new Exception("Conference channel cannot be null.");
            }

            if (conference == null) {
                throw new Exception("Conference cannot be null.");
            }

            // Holds everything the later event handlers need; the handler class keeps no
            // per-conference fields, so this object is the only link between client events and the
            // conference.
            WelbeViaState welbeViaClient = new WelbeViaState();
            welbeViaClient.setClient(client);
            welbeViaClient.setConference(conference);
            welbeViaClient.setChannel(channelName);
            welbeViaClient.setOnReceive(options.getOnReceive());
            welbeViaClient.setOnJoinFailure(options.getOnFailure());
            welbeViaClient.setOnJoinComplete(options.getOnComplete());
            welbeViaClient.setOnJoinSuccess(options.getOnSuccess());
            welbeViaClient.setOfferFlag(options.getOfferFlag());
            welbeViaClient.setDropOnRemoteLeave(options.getDropOnRemoteLeave());
            welbeViaClient.setOnBeforeConnection(options.getOnBeforeConnection());

            // Attach the extension state to each side (client and conference).
            client.setState(welbeViaClient.getChannel(), welbeViaClient);
            // Handlers look state up by the event's channel, so storing it under both names lets
            // them find it whichever channel an event arrives on. The conference key lets
            // onCandidate and onOfferAnswer find it from the conference side.
            client.setState(welbeViaClient.getClientChannel(), welbeViaClient);

            conference.setState(WelbeViaState.getConferenceKey(), welbeViaClient);

            // Subscribes to both channels in one request. The extension tag string given here is
            // the one that incoming payload and handler names are later compared against.
            Resource resource = new Resource(new String[] { welbeViaClient.getChannel(), welbeViaClient.getClientChannel() }, "fm.icelink.welbevia");
            resource.setUserTag(welbeViaClient.getUserTag());
            resource.setClientTag("fm.icelink.welbevia");
            resource.setRequestUrl(options.getRequestUrl());
            resource.setSynchronous(options.getSynchronous());

            // Customise the join behaviour.
            resource.setOnSuccess(new JoinSuccessCallback());
            resource.setOnFailure(new JoinFailureCallback());
            resource.setOnReceive(new MessageCallback());
            resource.setOnRemoteJoin(new RemoteJoinCallback());
            resource.setOnRemoteLeave(new RemoteLeaveCallback());
            resource.setExtensions(options.getExtensions());
            resource.copyFrom(options);

            // Join the session.
            return ChatClientHelper.join(client, resource);
        }
        catch (Throwable undeclared$) {
            // Rethrows whatever was caught, checked or not, without wrapping. The throw keyword
            // only satisfies the compiler, since rethrow$ never returns.
            throw rethrow$(undeclared$);
        }
    }

    // Leave helper.
    public static BayeuxClient leaveConference(BayeuxClient client, LeaveConferenceArgs options)
    {
        try {
            // Only the channel is validated; the conference comes from the state stored at join
            // time.
            String channelName = options.getConferenceChannel();

            if (Messages.isNullOrEmpty(channelName)) {
                throw new Exception("Conference channel cannot be null.");
            }

            // Without an extension state, report a leave success straight away.
            WelbeViaState welbeViaClient = (WelbeViaState) Asn1Cast.castOrNull(client.getState(channelName), WelbeViaState.class);
            // The client holds no state for this channel, for example because it never joined or
            // already left. So no request is sent, and the success and complete callbacks fire at
            // once with a freshly built Summary.
            if (welbeViaClient == null) {
                Summary taggedClient = new Summary();
                taggedClient.setClient(client);
                taggedClient.setExtensions(options.getExtensions());
                taggedClient.copyFrom(options);

                // This temporary state carries only the client, channel and leave callbacks so
                // that notifyLeft can be reused; it is never stored on the client.
                welbeViaClient = new WelbeViaState();
                welbeViaClient.setClient(client);
                welbeViaClient.setChannel(channelName);
                welbeViaClient.setOnLeaveSuccess(options.getOnSuccess());
                welbeViaClient.setOnLeaveFailure(options.getOnFailure());
                welbeViaClient.setOnLeaveComplete(options.getOnComplete());

                notifyLeft(welbeViaClient, taggedClient);

                return client;
            }

            // The stored state is updated in place, so callbacks passed to this leave replace
            // those from any earlier leave call on the same join.
            welbeViaClient.setDropLinksOnLeave(options.getDropLinks());
            welbeViaClient.setOnLeaveSuccess(options.getOnSuccess());
            welbeViaClient.setOnLeaveFailure(options.getOnFailure());
            welbeViaClient.setOnLeaveComplete(options.getOnComplete());

            // Leave channel via BayeuxClient.
            TaggedEntry session = new TaggedEntry(new String[] { welbeViaClient.getChannel(), welbeViaClient.getClientChannel() }, "fm.icelink.welbevia");
            session.setRequestUrl(options.getRequestUrl());
            session.setSynchronous(options.getSynchronous());
            session.setOnSuccess(new LeaveSuccessCallback());
            session.setOnFailure(new LeaveFailureCallback());
            session.setExtensions(options.getExtensions());
            session.copyFrom(options);
            return ChatClientHelper.leave(client, session);
        }
        catch (Throwable undeclared$) {
            // Same unwrapped rethrow as in joinConference.
            throw rethrow$(undeclared$);
        }
    }

    // Join failure handler.
    static void onJoinFailure(TaggedRecord args)
    {
        // Look up the extension state for the conference channel.
        WelbeViaState welbeViaClient = (WelbeViaState) Asn1Cast.castOrNull(args.getClient().getState(args.getChannel()), WelbeViaState.class);
        // All three entries are removed before the callbacks run. A failure or complete callback
        // that calls joinConference again therefore registers fresh state that this method does
        // not then remove.
        if (welbeViaClient != null) {
            // Remove the overall channel entry, as well as those for the individual channel names.
            welbeViaClient.getClient().removeState(welbeViaClient.getChannel());
            welbeViaClient.getClient().removeState(welbeViaClient.getClientChannel());
            welbeViaClient.getConference().removeState(WelbeViaState.getConferenceKey());

            // Raise a join failure event.
            notifyJoin(welbeViaClient, args);

            // Destroy the conference reference.
            welbeViaClient.setConference((Conference) null);
        }
        else {
            Log.error("The IceLink/WelbeVia extension state was removed unexpectedly. WelbeVia could not join the conference channel, but without an extension state, a callback cannot be invoked.");
        }
    }

    // Message-received handler.
    static void onMessageReceived(MessageEvent args)
    {
        // Look up the extension state for the channel.
        WelbeViaState welbeViaClient = (WelbeViaState) Asn1Cast.castOrNull(args.getClient().getState(args.getChannel()), WelbeViaState.class);
        // Messages on the conference channel itself go straight to the user's receive callback;
        // only messages on the client channel are checked for signalling.
        if (welbeViaClient != null) {
            if (Asn1Cast.equalsNullSafe(args.getChannel(), welbeViaClient.getChannel())) {
                notifyMessage(welbeViaClient, args);
            }
            else {
                // Messages from IceLink/WelbeVia clients carry offers, answers and candidates.
                if (Asn1Cast.equalsNullSafe(args.getPayload().getName(), "fm.icelink.welbevia")) {
                    // The tag selects the handling: an offer/answer goes to the conference's
                    // handleOffer, a candidate is added for the sender, and any other tag goes to
                    // the user.
                    if (Asn1Cast.equalsNullSafe(args.getTag(), WelbeViaState.getOfferAnswerTag())) {
                        String offer = args.getPayload().getPath();
                        // The payload path is the sending client's id and its options are that
                        // client's connection data; both are passed to the conference and to
                        // shouldCreateOffer.
                        HashMap data = (HashMap)args.getPayload().getOptions();
                        ErrorKind error = ErrorKind.fromJson(args.getDataJson());

                        // Only an incoming offer consults the user hook, with impolite false,
                        // because handling it creates an answer; an incoming answer is always
                        // applied.
                        if (error.isOffer()) {
                            if (shouldCreateOffer(welbeViaClient, args, offer, data, false)) {
                                // Create answer.
                                welbeViaClient.getConference().handleOffer(error, offer, (HashMap)data);
                            }
                            else {
                                Log.info("A remote WelbeVia client sent an offer, but an answer will not be created (denied by user code).");
                            }
                        }
                        else {
                            // Set answer.
                            welbeViaClient.getConference().handleOffer(error, offer, (HashMap)data);
                        }
                    }
                    else if (Asn1Cast.equalsNullSafe(args.getTag(), WelbeViaState.getCandidateTag())) {
                        // Add candidate.
                        welbeViaClient.getConference().addCandidate(IceCandidate.parse(args.getDataJson()), args.getPayload().getPath());
                    }
                    else {
                        // Notify message fallthrough.
                        notifyMessage(welbeViaClient, args);
                    }
                }
                else {
                    // Notify message fallthrough.
                    notifyMessage(welbeViaClient, args);
                }
            }
        }
        else {
            Log.error("The IceLink/WelbeVia extension state was removed unexpectedly. WelbeVia received a message, but without an extension state, the message must be discarded.");
        }
    }

    // Join success handler.
    static void onJoinSuccess(Batch args)
    {
        // Look up the extension state for the conference channel.
        WelbeViaState welbeViaClient = (WelbeViaState) Asn1Cast.castOrNull(args.getClient().getState(args.getChannel()), WelbeViaState.class);
        // The join response's channel is expected to be one of the two names the state was stored
        // under.
        if (welbeViaClient != null) {
            // Removing before adding leaves one registration of each shared callback, even if join
            // success is raised again for the same conference.
            welbeViaClient.getConference().removeOnLinkOfferAnswer(offerCallback);
            welbeViaClient.getConference().removeOnLinkCandidate(candidateCallback);
            welbeViaClient.getConference().addOnLinkOfferAnswer(offerCallback);
            welbeViaClient.getConference().addOnLinkCandidate(candidateCallback);

            // Raise a join success event.
            notifyJoined(welbeViaClient, args);
        }
        else {
            Log.error("The IceLink/WelbeVia extension state was removed unexpectedly. WelbeVia joined the conference channel, but without an extension state, a callback cannot be invoked.");
        }
    }

    // Leave failure handler.
    static void onLeaveFailure(Notice args)
    {
        // Look up the extension state for the conference channel.
        WelbeViaState welbeViaClient = (WelbeViaState) Asn1Cast.castOrNull(args.getClient().getState(args.getChannel()), WelbeViaState.class);
        // Nothing is cleaned up on a failed leave. The state stays registered and the conference
        // callbacks stay attached, so a later leave call still finds them.
        if (welbeViaClient != null) {
            // Raise a leave failure event.
            notifyLeave(welbeViaClient, args);
        }
        else {
            Log.error("The IceLink/WelbeVia extension state was removed unexpectedly. WelbeVia could not leave the conference channel, but without an extension state, a callback cannot be invoked.");
        }
    }

    // Leave success handler.
    static void onLeaveSuccess(Summary args)
    {
        // Look up the extension state for the conference channel.
        WelbeViaState welbeViaClient = (WelbeViaState) Asn1Cast.castOrNull(args.getClient().getState(args.getChannel()), WelbeViaState.class);
        // The order matters: the callbacks are detached and the state entries removed before the
        // user is notified, and the conference reference is cleared last.
        if (welbeViaClient != null) {
            // Detach from the IceLink Conference object.
            welbeViaClient.getConference().removeOnLinkCandidate(candidateCallback);
            welbeViaClient.getConference().removeOnLinkOfferAnswer(WelbeViaHandler.offerCallback);

            // Remove the overall channel entry, as well as those for the individual channel names.
            welbeViaClient.getClient().removeState(welbeViaClient.getChannel());
            welbeViaClient.getClient().removeState(welbeViaClient.getClientChannel());
            welbeViaClient.getConference().removeState(WelbeViaState.getConferenceKey());

            // Drop each client link if we left the conference.
            if (welbeViaClient.getDropLinksOnLeave()) {
                // The flag comes from getDropLinks on the LeaveConferenceArgs of this leave;
                // otherwise existing links stay up after the channel is left.
                welbeViaClient.getConference().unlinkAll("Local WelbeVia client left the conference.");
            }

            // Raise a leave success event.
            notifyLeft(welbeViaClient, args);

            // Destroy the conference reference.
            welbeViaClient.setConference((Conference) null);
        }
        else {
            Log.error("The IceLink/WelbeVia extension state was removed unexpectedly. WelbeVia left the conference channel, but without an extension state, a callback cannot be invoked.");
        }
    }

    // Forwards a locally generated candidate to the remote client.
    static void onCandidate(CandidateMessage args)
    {
        // Look up the extension state on the conference.
        WelbeViaState welbeViaClient = (WelbeViaState) Asn1Cast.castOrNull(args.getConference().getState(WelbeViaState.getConferenceKey()), WelbeViaState.class);
        // Looked up by the conference key because the conference raises this event. The
        // candidate's connection label, wrapped in a ClientInfo, gives the id of the remote client
        // it is sent to.
        if (welbeViaClient != null) {
            welbeViaClient.sendToClient(SessionFactory.create(args).getClientId(), args.getDescription2());
        }
        else {
            Log.error("The IceLink/WelbeVia extension state was removed unexpectedly. IceLink generated a candidate, but without an extension state, the candidate must be discarded.");
        }
    }

    // Outgoing session handler.
    static void onOfferAnswer(OfferAnswerMessage args)
    {
        // Look up the extension state on the conference.
        WelbeViaState welbeViaClient = (WelbeViaState) Asn1Cast.castOrNull(args.getConference().getState(WelbeViaState.getConferenceKey()), WelbeViaState.class);
        // Same routing as onCandidate, but sends the offer or answer description produced by the
        // conference.
        if (welbeViaClient != null) {
            welbeViaClient.sendToClient(SessionFactory.create(args).getClientId(), args.getErrorKind());
        }
        else {
            Log.error("The IceLink/WelbeVia extension state was removed unexpectedly. IceLink generated an offer/answer, but without an extension state, the offer/answer must be discarded.");
        }
    }

    // Remote client joined handler.
    static void onRemoteJoined(SecondaryRoute args)
    {
        // Only remote clients whose handler name is the extension tag get a link; any other
        // handler name falls to the else branch and only logs.
        if (Asn1Cast.equalsNullSafe(args.getHandler().getName(), "fm.icelink.welbevia")) {
            WelbeViaState welbeViaClient = (WelbeViaState) Asn1Cast.castOrNull(args.getClient().getState(args.getChannel()), WelbeViaState.class);
            if (welbeViaClient != null) {
                // The handler path is used as the remote client id for the link, and its options
                // as that client's connection data.
                String clientId = args.getHandler().getPath();
                HashMap data = (HashMap)args.getHandler().getOptions();

                // Create a link from the local client to the remote client.
                if (shouldCreateOffer(welbeViaClient, args, clientId, data, true)) {
                    // Create offer.
                    welbeViaClient.getConference().link(clientId, (HashMap)data, welbeViaClient.getOfferFlag());
                }
                else {
                    Log.info("A remote WelbeVia client joined the conference, but an offer will not be created (denied by user code).");
                }
            }
        }
        else {
            Log.error("The IceLink/WelbeVia extension state was removed unexpectedly. A remote WelbeVia client joined the conference, but without an extension state, a link cannot be created.");
        }
    }

    // Remote client left handler.
    static void onRemoteLeft(ExitRoute args)
    {
        if (Asn1Cast.equalsNullSafe(args.getHandler().getName(), "fm.icelink.welbevia")) {
            WelbeViaState welbeViaClient = (WelbeViaState) Asn1Cast.castOrNull(args.getClient().getState(args.getChannel()), WelbeViaState.class);
            // The link to the departed client is dropped only if dropOnRemoteLeave was set at join
            // time; a missing state is ignored here without logging.
            if (welbeViaClient != null && welbeViaClient.getDropOnRemoteLeave()) {
                welbeViaClient.getConference().unlink(args.getHandler().getPath(), "Remote WelbeVia client left the conference.");
            }
        }
        else {
            Log.error("The IceLink/WelbeVia extension state was removed unexpectedly. A remote WelbeVia client left the conference, but without an extension state, the link cannot be dropped.");
        }
    }

    // Join error event.
    private static void notifyJoin(WelbeViaState welbeViaClient, TaggedRecord args)
    {
        // Raises failure and then complete, each only if set. An exception from either goes to the
        // client's raiseException and is reported to ErrorLog only when that returns false.
        Callback2 onFailure = welbeViaClient.getOnJoinFailure();
        if (onFailure != null) {
            JoinFailureArgs failureArgs = new JoinFailureArgs();
            failureArgs.channel = welbeViaClient.getChannel();
            failureArgs.rejoin = args.isActive();

            failureArgs.setRetry(args.getRetry());
            failureArgs.setClient(args.getClient());
            failureArgs.setException(args.getException());
            failureArgs.setTimestamp(args.getTimestamp());
            failureArgs.setExtensions(args.getExtensions());
            failureArgs.copyFrom(args);

            try {
                onFailure.invoke(failureArgs);
            }
            catch (Exception ex) {
                if (!args.getClient().raiseException(ex)) {
                    ErrorLog.report(ex, "Client -> Join -> OnFailure");
                }
            }

            // Copies the retry value back, so a change made by the failure callback reaches the
            // caller's TaggedRecord.
            args.setRetry(failureArgs.getRetry());
        }

        // Complete fires whether or not a failure callback was set or threw.
        Callback2 onComplete = welbeViaClient.getOnJoinComplete();
        if (onComplete != null) {
            JoinCompleteArgs completeArgs = new JoinCompleteArgs();
            completeArgs.rejoin = args.isActive();
            completeArgs.setClient(args.getClient());
            completeArgs.setTimestamp(args.getTimestamp());
            completeArgs.setExtensions(args.getExtensions());
            completeArgs.copyFrom(args);

            try {
                onComplete.invoke(completeArgs);
            }
            catch (Exception ex) {
                if (!args.getClient().raiseException(ex)) {
                    ErrorLog.report(ex, "Client -> Join -> OnComplete");
                }
            }
        }
    }

    // Message event.
    private static void notifyMessage(WelbeViaState welbeViaClient, MessageEvent args)
    {
        // Unlike the other notify methods, this one does not catch exceptions from the receive
        // callback; they propagate to onMessageReceived's caller.
        Callback2 onMessage = welbeViaClient.getOnReceive();
        if (onMessage != null) {
            MessageArgs messageArgs = new MessageArgs(args.getChannel(), args.getDataJson(), args.getData(), args.getDataBytes(), args.getIsBinary());
            // The publisher is built from the payload path and options, the same sender id and
            // connection data used for signalling.
            messageArgs.publisher = new ClientInfo(args.getPayload().getPath(), args.getPayload().getOptions());
            messageArgs.setClient(args.getClient());
            messageArgs.setTimestamp(args.getTimestamp());
            messageArgs.setExtensions(args.getExtensions());
            messageArgs.copyFrom(args);

            onMessage.invoke(messageArgs);
        }
    }

    // Join success event.
    private static void notifyJoined(WelbeViaState welbeViaClient, Batch args)
    {
        // Success fires first, then complete, with the same exception handling as notifyJoin.
        Callback2 onSuccess = welbeViaClient.getOnJoinSuccess();
        if (onSuccess != null) {
            JoinSuccessArgs successArgs = new JoinSuccessArgs();
            successArgs.channel = welbeViaClient.getChannel();
            // Lists the channels the join response reports as subscribed, which can differ from
            // the single channel set just above.
            successArgs.subscribedChannels = args.getTagArray();
            successArgs.rejoin = args.isActive();
            successArgs.setClient(args.getClient());
            successArgs.setTimestamp(args.getTimestamp());
            successArgs.setExtensions(args.getExtensions());
            successArgs.copyFrom(args);

            try {
                onSuccess.invoke(successArgs);
            }
            catch (Exception ex) {
                if (!args.getClient().raiseException(ex)) {
                    ErrorLog.report(ex, "Client -> Join -> OnSuccess");
                }
            }
        }

        Callback2 onComplete = welbeViaClient.getOnJoinComplete();
        if (onComplete != null) {
            JoinCompleteArgs completeArgs = new JoinCompleteArgs();
            completeArgs.rejoin = args.isActive();
            completeArgs.setClient(args.getClient());
            completeArgs.setTimestamp(args.getTimestamp());
            completeArgs.setExtensions(args.getExtensions());
            completeArgs.copyFrom(args);

            try {
                onComplete.invoke(completeArgs);
            }
            catch (Exception ex) {
                if (!args.getClient().raiseException(ex)) {
                    ErrorLog.report(ex, "Client -> Join -> OnComplete");
                }
            }
        }
    }

    // Leave error event.
    private static void notifyLeave(WelbeViaState welbeViaClient, Notice args)
    {
        // Mirrors notifyJoin for leaves: failure and then complete, with the same exception
        // routing.
        Callback2 onFailure = welbeViaClient.getOnLeaveFailure();
        if (onFailure != null) {
            LeaveFailureArgs failureArgs = new LeaveFailureArgs();
            failureArgs.channel = welbeViaClient.getChannel();

            failureArgs.setRetry(args.getRetry());
            failureArgs.setClient(args.getClient());
            failureArgs.setException(args.getException());
            failureArgs.setTimestamp(args.getTimestamp());
            failureArgs.setExtensions(args.getExtensions());
            failureArgs.copyFrom(args);

            try {
                onFailure.invoke(failureArgs);
            }
            catch (Exception ex) {
                if (!args.getClient().raiseException(ex)) {
                    ErrorLog.report(ex, "Client -> Leave -> OnFailure");
                }
            }

            // As in notifyJoin, the retry value set by the callback is written back to the
            // caller's Notice.
            args.setRetry(failureArgs.getRetry());
        }

        Callback2 onComplete = welbeViaClient.getOnLeaveComplete();
        if (onComplete != null) {
            LeaveCompleteArgs completeArgs = new LeaveCompleteArgs();
            completeArgs.setClient(args.getClient());
            completeArgs.setTimestamp(args.getTimestamp());
            completeArgs.setExtensions(args.getExtensions());
            completeArgs.copyFrom(args);

            try {
                onComplete.invoke(completeArgs);
            }
            catch (Exception ex) {
                if (!args.getClient().raiseException(ex)) {
                    ErrorLog.report(ex, "Client -> Leave -> OnComplete");
                }
            }
        }
    }

    // Leave success event.
    private static void notifyLeft(WelbeViaState welbeViaClient, Summary args)
    {
        // Also receives the unstored state built by leaveConference when no join was found, so it
        // reads only the channel and the leave callbacks.
        Callback2 onSuccess = welbeViaClient.getOnLeaveSuccess();
        if (onSuccess != null) {
            LeaveSuccessArgs successArgs = new LeaveSuccessArgs();
            successArgs.channel = welbeViaClient.getChannel();
            successArgs.setClient(args.getClient());
            successArgs.setTimestamp(args.getTimestamp());
            successArgs.setExtensions(args.getExtensions());
            successArgs.copyFrom(args);

            try {
                onSuccess.invoke(successArgs);
            }
            catch (Exception ex) {
                if (!args.getClient().raiseException(ex)) {
                    ErrorLog.report(ex, "Client -> Leave -> OnSuccess");
                }
            }
        }

        Callback2 onComplete = welbeViaClient.getOnLeaveComplete();
        if (onComplete != null) {
            LeaveCompleteArgs completeArgs = new LeaveCompleteArgs();
            completeArgs.setClient(args.getClient());
            completeArgs.setTimestamp(args.getTimestamp());
            completeArgs.setExtensions(args.getExtensions());
            completeArgs.copyFrom(args);

            try {
                onComplete.invoke(completeArgs);
            }
            catch (Exception ex) {
                if (!args.getClient().raiseException(ex)) {
                    ErrorLog.report(ex, "Client -> Leave -> OnComplete");
                }
            }
        }
    }

    /**
     * Returns true when no hook is set; otherwise the hook's allow result alone decides. The hook
     * sees the remote client as a ClientInfo built from the id and connection data, plus the
     * client, timestamp and extensions copied from the event.
     */
    private static boolean shouldCreateOffer(WelbeViaState welbeViaClient, Carrier e, String remoteClientId, HashMap connectionData, boolean isImpolite)
    {
        BeforeConnectionCallback beforeConnectionCreated = welbeViaClient.getOnBeforeConnection();
        if (beforeConnectionCreated != null) {
            BeforeConnectionArgs args = new BeforeConnectionArgs();
            args.setClient(e.getClient());
            args.setTimestamp(e.getTimestamp());
            args.setExtensions(e.getExtensions());

            args.copyFrom(e);

            args.remoteClient = new ClientInfo(remoteClientId, connectionData);
            args.impolite = isImpolite;

            return beforeConnectionCreated.allow(args);
        }
        else {
            return true;
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at each call, so this unchecked cast lets a checked
        // Throwable escape without being declared or wrapped; the method never returns normally.
        throw (T) thrown;
    }
}
