/*
 * Converts the messages of an SDP offer/answer and ICE candidate exchange to and from JSON text.
 * Each message type has a parse method that passes the JSON to JsonUtils with a pair of adapter
 * objects. It also has a static apply…Field method that sets one property from a key and its raw
 * JSON value, a serialize method, and a write…Fields method that fills a map from key to an
 * already encoded JSON fragment. Enumerations are mapped by hand between fixed lowercase strings
 * and constants, and their array forms are bracketed, comma-joined lists. Nested values such as
 * the session description under "offerAnswer", media formats and encryption modes are encoded by
 * other methods in this class, so one message's JSON embeds another's.
 */
package net.oblerex;

import codec.binary.Asn1Cast;
import codec.binary.BooleanValue;
import codec.binary.ByteArrays;
import codec.binary.IntValue;
import codec.binary.JsonUtils;
import codec.binary.MapUtil;
import codec.binary.Messages;
import codec.binary.ParamHandler;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * All members are static, so an instance carries no state and every method can be called without
 * one.
 */
class SdpMessageCodec {

    /**
     * Passes a new ErrorKind to the OfferMessage constructor, while every other factory here calls
     * a no-argument constructor.
     */
    static OfferMessage createOffer() {
        return new OfferMessage(new ErrorKind());
    }

    static AnswerMessage createAnswer() {
        return new AnswerMessage();
    }

    static OfferAnswerResponse createOfferAnswerResponse() {
        return new OfferAnswerResponse();
    }

    static AnswerResponse createAnswerResponse() {
        return new AnswerResponse();
    }

    static RejectReason createRejectReason() {
        return new RejectReason();
    }

    static RejectResponse createRejectResponse() {
        return new RejectResponse();
    }

    static IceCandidate createIceCandidate() {
        return new IceCandidate();
    }

    static EmptyResponse createEmptyResponse() {
        return new EmptyResponse();
    }

    static EmptyRequest createEmptyRequest() {
        return new EmptyRequest();
    }

    static ErrorMessage createErrorMessage() {
        return new ErrorMessage();
    }

    static AnswerMessageAck createAnswerAck() {
        return new AnswerMessageAck();
    }

    static CandidateMessage createCandidateMessage() {
        return new CandidateMessage();
    }

    static StateMessage createStateMessage() {
        return new StateMessage();
    }

    static InitiatorMessage createInitiatorMessage() {
        return new InitiatorMessage();
    }

    static OfferAnswerMessage createOfferAnswerMessage() {
        return new OfferAnswerMessage();
    }

    static EmptyStateMessage createEmptyStateMessage() {
        return new EmptyStateMessage();
    }

    /**
     * In this codec the session description type is ErrorKind, which holds the sdpMessage, isOffer
     * and tieBreaker values that applySessionDescriptionField and writeSessionDescriptionFields
     * read and write.
     */
    static ErrorKind createSessionDescription() {
        return new ErrorKind();
    }

    static MediaDescription createMediaDescription() {
        return new MediaDescription();
    }

    static MediaFormat createMediaFormat() {
        return new MediaFormat();
    }

    /**
     * The JSON text goes to JsonUtils.parseObject with an accessor and a field writer, and the
     * result is cast to OfferMessage. If parseObject produces another type, the cast throws
     * ClassCastException.
     */
    public static OfferMessage parseOffer(String json) {
        return (OfferMessage) JsonUtils.parseObject(json, new OfferMessageAccessor(), new OfferMessageFieldWriter());
    }

    /**
     * Recognises only the "offerAnswer" key, whose value is the nested session description JSON
     * decoded by ErrorKind.fromJson. A null key or any other key is ignored and leaves the message
     * unchanged.
     */
    static void applyOfferField(OfferMessage offerMessage, String key, String value) {
        String str = key;
        if (str != null) {
            if (Asn1Cast.equalsNullSafe(str, "offerAnswer")) {
                offerMessage.setDescription(ErrorKind.fromJson(value));
            }
        }
    }

    /**
     * Same pattern as parseOffer. The field writer passed here is a ProfileSetter.
     */
    public static AnswerMessage parseAnswer(String json) {
        return (AnswerMessage) JsonUtils.parseObject(json, new AnswerMessageAccessor(), new ProfileSetter());
    }

    /**
     * Mirrors applyOfferField: only "offerAnswer" sets the description, and every other key is
     * dropped.
     */
    static void applyAnswerField(AnswerMessage answerMessage, String key, String value) {
        String str = key;
        if (str != null) {
            if (Asn1Cast.equalsNullSafe(str, "offerAnswer")) {
                answerMessage.setDescription(ErrorKind.fromJson(value));
            }
        }
    }

    /**
     * Parses a message that can carry both a session description and an error.
     */
    public static OfferAnswerResponse parseOfferAnswerResponse(String json) {
        return (OfferAnswerResponse) JsonUtils.parseObject(json, new CodecGetter(), new OfferAnswerResponseSerializerAdapter());
    }

    /**
     * An "exceptionMessage" value is unquoted and wrapped in a plain Exception, so only the
     * message text survives the round trip. The exception type and stack trace written by
     * writeOfferAnswerResponseFields are not rebuilt.
     */
    static void applyOfferAnswerResponseField(OfferAnswerResponse offerAnswerResponse, String key, String value) {
        String str = key;
        if (str != null) {
            if (Asn1Cast.equalsNullSafe(str, "offerAnswer")) {
                offerAnswerResponse.setDescription(ErrorKind.fromJson(value));
            } else if (Asn1Cast.equalsNullSafe(str, "exceptionMessage")) {
                offerAnswerResponse.setError(new Exception(JsonUtils.unquote(value)));
            }
        }
    }

    /**
     * Same shape as parseAnswer, with its own provider and serializer adapters.
     */
    public static AnswerResponse parseAnswerResponse(String json) {
        return (AnswerResponse) JsonUtils.parseObject(json, new AnswerResponseProviderAdapter(), new AnswerResponseSerializerAdapter());
    }

    /**
     * Only "offerAnswer" is handled, and it is decoded through ErrorKind.fromJson like the other
     * description-carrying messages.
     */
    static void applyAnswerResponseField(AnswerResponse answerResponse, String key, String value) {
        String str = key;
        if (str != null) {
            if (Asn1Cast.equalsNullSafe(str, "offerAnswer")) {
                answerResponse.setDescription(ErrorKind.fromJson(value));
            }
        }
    }

    /**
     * Decodes a single candidate object; parseIceCandidates handles a JSON array of them.
     */
    public static IceCandidate parseIceCandidate(String json) {
        return (IceCandidate) JsonUtils.parseObject(json, new IceCandidateAccessor(), new IceCandidateFieldSetter());
    }

    /**
     * A null list from JsonUtils.parseObjectList gives a null result, not an empty array, so
     * callers must check for null before indexing.
     */
    public static IceCandidate[] parseIceCandidates(String str) {
        ArrayList arrayList = JsonUtils.parseObjectList(str, new IceCandidateProviderAdapter(), new IceCandidateFieldWriter());
        if (arrayList == null) {
            return null;
        }
        ArrayList arrayList2 = arrayList;
        // A zero-length template makes toArray allocate an array of exactly the list's size; a
        // three-element list, for example, yields an IceCandidate[3].
        return (IceCandidate[]) arrayList2.toArray(new IceCandidate[0]);
    }

    /**
     * "sdpMediaIndex" passes the parsed integer wrapper to setProperties without unwrapping it.
     * This matches writeIceCandidateFields, which hands getProperties() straight to toJsonInteger.
     */
    static void applyIceCandidateField(IceCandidate iceCandidate, String key, String value) {
        String str = key;
        if (str != null) {
            if (Asn1Cast.equalsNullSafe(str, "sdpMediaIndex")) {
                iceCandidate.setProperties(JsonUtils.parseInteger(value));
            } else if (Asn1Cast.equalsNullSafe(str, "sdpCandidateAttribute")) {
                // A null unquoted value skips the setter, so the candidate keeps its previous
                // attribute.
                String unquote = JsonUtils.unquote(value);
                if (unquote != null) {
                    // Candidate attributes are kept with the SDP "a=" prefix.
                    if (!unquote.startsWith("a=")) {
                        // For example "candidate:1 1 udp" is stored as "a=candidate:1 1 udp",
                        // while "a=candidate:1 1 udp" is stored unchanged, so the prefix never
                        // doubles.
                        unquote = Messages.concat("a=", unquote);
                    }
                    iceCandidate.setAttribute(unquote);
                }
            }
        }
    }

    /**
     * Accepts exactly "early" or "late" after unquoting, with case-sensitive comparison. Any other
     * text throws a checked Exception that the catch block passes to rethrow, so the caller
     * receives it unchecked even though no throws clause is declared.
     */
    public static CandidateMode parseCandidateMode(String json) {
        try {
            String unquote = JsonUtils.unquote(json);
            if (unquote.equals("early")) {
                return CandidateMode.Early;
            }
            if (unquote.equals("late")) {
                return CandidateMode.Late;
            }
            throw new Exception("Unknown candidate mode.");
        } catch (Throwable undeclared) {
            // The catch also catches the Exception thrown just above, and rethrow sends it on
            // unchanged rather than wrapping it.
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns null, not an empty array, when the input is null, empty, the bare literal null,
     * shorter than two characters, or not both starting with '[' and ending with ']'.
     */
    public static CandidateMode[] parseCandidateModes(String str) {
        if (Messages.isNullOrEmpty(str) || Asn1Cast.equalsNullSafe(str, "null") || Messages.length(str) < 2 || str.charAt(0) != '[' || str.charAt(Messages.length(str) - 1) != ']') {
            return null;
        }
        // The split is on every comma and ignores quotes, so an element value cannot itself
        // contain a comma. Each piece goes to parseCandidateMode, which does the unquoting.
        String[] parts = Messages.split(Messages.substring(str, 1, Messages.length(str) - 2), new char[]{','});
        CandidateMode[] candidateModeArr = new CandidateMode[ByteArrays.length(parts)];
        // One unrecognised element aborts the whole call: the exception from parseCandidateMode
        // propagates, and no partly filled array is returned.
        for (int i = 0; i < ByteArrays.length(parts); i++) {
            candidateModeArr[i] = parseCandidateMode(parts[i]);
        }
        return candidateModeArr;
    }

    /**
     * Three wire strings are accepted, "private", "public" and "relay", each matched
     * case-sensitively after unquoting. Anything else is thrown on through rethrow.
     */
    public static CandidateType parseCandidateType(String json) {
        try {
            String unquote = JsonUtils.unquote(json);
            if (unquote.equals("private")) {
                return CandidateType.Private;
            }
            if (unquote.equals("public")) {
                return CandidateType.Public;
            }
            if (unquote.equals("relay")) {
                return CandidateType.Relay;
            }
            throw new Exception("Unknown candidate type.");
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Uses the same null-returning guard and comma split as parseCandidateModes, delegating each
     * piece to parseCandidateType.
     */
    public static CandidateType[] parseCandidateTypes(String str) {
        if (Messages.isNullOrEmpty(str) || Asn1Cast.equalsNullSafe(str, "null") || Messages.length(str) < 2 || str.charAt(0) != '[' || str.charAt(Messages.length(str) - 1) != ']') {
            return null;
        }
        String[] parts = Messages.split(Messages.substring(str, 1, Messages.length(str) - 2), new char[]{','});
        CandidateType[] candidateTypeArr = new CandidateType[ByteArrays.length(parts)];
        for (int i = 0; i < ByteArrays.length(parts); i++) {
            candidateTypeArr[i] = parseCandidateType(parts[i]);
        }
        return candidateTypeArr;
    }

    /**
     * Decodes the object whose "reason" text is stored through setText.
     */
    public static RejectReason parseRejectReason(String json) {
        return (RejectReason) JsonUtils.parseObject(json, new RejectReasonAccessor(), new RejectReasonFieldWriter());
    }

    /**
     * Only a non-null key equal to "reason" is applied, and its value is unquoted before storing.
     */
    static void applyRejectReasonField(RejectReason rejectReason, String key, String value) {
        String str = key;
        if (str != null && Asn1Cast.equalsNullSafe(str, "reason")) {
            rejectReason.setText(JsonUtils.unquote(value));
        }
    }

    /**
     * Reject responses carry both a reason string and an optional error.
     */
    public static RejectResponse parseRejectResponse(String json) {
        return (RejectResponse) JsonUtils.parseObject(json, new RejectResponseAccessor(), new RejectResponseFieldWriter());
    }

    /**
     * The "reason" key here is stored through setXml, not setText as in RejectReason, although
     * both use the same JSON key.
     */
    static void applyRejectResponseField(RejectResponse rejectResponse, String key, String value) {
        String str = key;
        if (str != null) {
            if (Asn1Cast.equalsNullSafe(str, "reason")) {
                rejectResponse.setXml(JsonUtils.unquote(value));
            } else if (Asn1Cast.equalsNullSafe(str, "exceptionMessage")) {
                // Only the message text is restored; the result is always a plain Exception.
                rejectResponse.setError(new Exception(JsonUtils.unquote(value)));
            }
        }
    }

    /**
     * Parses an object with no fields of its own; applyEmptyRequestField accepts nothing.
     */
    public static EmptyRequest parseEmptyRequest(String json) {
        return (EmptyRequest) JsonUtils.parseObject(json, new EmptyRequestAccessor(), new EmptyRequestFieldWriter());
    }

    /**
     * Ignores every key, including null, so the parsed object keeps whatever state its constructor
     * set.
     */
    static void applyEmptyRequestField(EmptyRequest emptyRequest, String key, String value) {
    }

    /**
     * Same as parseEmptyRequest, for the empty response type.
     */
    public static EmptyResponse parseEmptyResponse(String json) {
        return (EmptyResponse) JsonUtils.parseObject(json, new EmptyResponseAccessor(), new EmptyResponseFieldWriter());
    }

    /**
     * No keys are recognised; any field in the JSON is dropped.
     */
    static void applyEmptyResponseField(EmptyResponse emptyResponse, String key, String value) {
    }

    /**
     * Decodes a message whose only content is an error description.
     */
    public static ErrorMessage parseErrorMessage(String json) {
        return (ErrorMessage) JsonUtils.parseObject(json, new ErrorMessageAccessor(), new ErrorMessageFieldWriter());
    }

    /**
     * Only "exceptionMessage" is read, and it becomes a plain Exception holding the unquoted text.
     */
    static void applyErrorMessageField(ErrorMessage errorMessage, String key, String value) {
        String str = key;
        if (str != null && Asn1Cast.equalsNullSafe(str, "exceptionMessage")) {
            errorMessage.setError(new Exception(JsonUtils.unquote(value)));
        }
    }

    /**
     * Decodes the acknowledgement that carries a session description under "offerAnswer".
     */
    public static AnswerMessageAck parseAnswerAck(String json) {
        return (AnswerMessageAck) JsonUtils.parseObject(json, new AnswerMessageAckAccessor(), new AnswerMessageAckFieldWriter());
    }

    /**
     * The description is stored through setResult, the counterpart of getResult in
     * writeAnswerAckFields.
     */
    static void applyAnswerAckField(AnswerMessageAck answerAck, String key, String value) {
        String str = key;
        if (str != null && Asn1Cast.equalsNullSafe(str, "offerAnswer")) {
            answerAck.setResult(ErrorKind.fromJson(value));
        }
    }

    /**
     * The wire string "aes128Strong" maps to EncryptionMode.Default rather than a constant of the
     * same name. The string "null" is a real mode, EncryptionMode.Null, distinct from an absent
     * value.
     */
    public static EncryptionMode parseEncryptionMode(String json) {
        try {
            String unquote = JsonUtils.unquote(json);
            if (unquote.equals("aes128Strong")) {
                return EncryptionMode.Default;
            }
            if (unquote.equals("aes128Weak")) {
                return EncryptionMode.Aes128Weak;
            }
            if (unquote.equals("null")) {
                return EncryptionMode.Null;
            }
            if (unquote.equals("nullStrong")) {
                return EncryptionMode.NullStrong;
            }
            if (unquote.equals("nullWeak")) {
                return EncryptionMode.NullWeak;
            }
            throw new Exception("Unknown encryption mode.");
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * The whole-input check against "null" only rejects a top-level null. A quoted "null" element
     * inside the brackets goes through and becomes EncryptionMode.Null.
     */
    public static EncryptionMode[] parseEncryptionModes(String str) {
        if (Messages.isNullOrEmpty(str) || Asn1Cast.equalsNullSafe(str, "null") || Messages.length(str) < 2 || str.charAt(0) != '[' || str.charAt(Messages.length(str) - 1) != ']') {
            return null;
        }
        String[] parts = Messages.split(Messages.substring(str, 1, Messages.length(str) - 2), new char[]{','});
        EncryptionMode[] encryptionModeArr = new EncryptionMode[ByteArrays.length(parts)];
        for (int i = 0; i < ByteArrays.length(parts); i++) {
            encryptionModeArr[i] = parseEncryptionMode(parts[i]);
        }
        return encryptionModeArr;
    }

    /**
     * "actpass" maps to EncryptionRole.Default, while "active" and "passive" map to constants of
     * matching names. Other text throws.
     */
    public static EncryptionRole parseEncryptionRole(String json) {
        try {
            String unquote = JsonUtils.unquote(json);
            if (unquote.equals("active")) {
                return EncryptionRole.Active;
            }
            if (unquote.equals("actpass")) {
                return EncryptionRole.Default;
            }
            if (unquote.equals("passive")) {
                return EncryptionRole.Passive;
            }
            throw new Exception("Unknown encryption role.");
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Same guard and split as the other array parsers: malformed or null input gives null, and a
     * bad element throws.
     */
    public static EncryptionRole[] parseEncryptionRoles(String str) {
        if (Messages.isNullOrEmpty(str) || Asn1Cast.equalsNullSafe(str, "null") || Messages.length(str) < 2 || str.charAt(0) != '[' || str.charAt(Messages.length(str) - 1) != ']') {
            return null;
        }
        String[] parts = Messages.split(Messages.substring(str, 1, Messages.length(str) - 2), new char[]{','});
        EncryptionRole[] encryptionRoleArr = new EncryptionRole[ByteArrays.length(parts)];
        for (int i = 0; i < ByteArrays.length(parts); i++) {
            encryptionRoleArr[i] = parseEncryptionRole(parts[i]);
        }
        return encryptionRoleArr;
    }

    /**
     * Decodes a message wrapping one ICE candidate under the "candidate" key.
     */
    public static CandidateMessage parseCandidateMessage(String json) {
        return (CandidateMessage) JsonUtils.parseObject(json, new CandidateMessageAccessor(), new CandidateMessageFieldWriter());
    }

    /**
     * The nested candidate JSON is decoded by IceCandidate.parse, and the result is stored with
     * setDescription.
     */
    static void applyCandidateMessageField(CandidateMessage candidateMessage, String key, String value) {
        String str = key;
        if (str != null && Asn1Cast.equalsNullSafe(str, "candidate")) {
            candidateMessage.setDescription(IceCandidate.parse(value));
        }
    }

    /**
     * Decodes a status message made of an optional error and five boolean flags.
     */
    public static StateMessage parseStateMessage(String json) {
        return (StateMessage) JsonUtils.parseObject(json, new StateMessageAccessor(), new StateMessageFieldWriter());
    }

    /**
     * A null key is ignored, and an unrecognised key falls through every branch without effect.
     */
    static void applyStateMessageField(StateMessage stateMessage, String key, String value) {
        String str = key;
        if (str != null) {
            if (Asn1Cast.equalsNullSafe(str, "exceptionMessage")) {
                stateMessage.setException(new Exception(JsonUtils.unquote(value)));
            } else if (Asn1Cast.equalsNullSafe(str, "timedOut")) {
                // Each flag is applied only when parseBoolean reports isSet(); otherwise the
                // setter is skipped and the flag keeps its current value instead of being forced
                // to false.
                BooleanValue timedOut = JsonUtils.parseBoolean(value);
                if (timedOut.isSet()) {
                    stateMessage.setTimedOut(timedOut.getValue());
                }
            } else if (Asn1Cast.equalsNullSafe(str, "isSwitchingRoles")) {
                BooleanValue switchingRoles = JsonUtils.parseBoolean(value);
                if (switchingRoles.isSet()) {
                    stateMessage.setSwitchingRoles(switchingRoles.getValue());
                }
            } else if (Asn1Cast.equalsNullSafe(str, "deadStreamDetected")) {
                BooleanValue deadStream = JsonUtils.parseBoolean(value);
                if (deadStream.isSet()) {
                    stateMessage.setDeadStreamDetected(deadStream.getValue());
                }
            } else if (Asn1Cast.equalsNullSafe(str, "relayFailureDetected")) {
                BooleanValue relayFailure = JsonUtils.parseBoolean(value);
                if (relayFailure.isSet()) {
                    stateMessage.setRelayFailureDetected(relayFailure.getValue());
                }
            } else if (Asn1Cast.equalsNullSafe(str, "newOfferReceived")) {
                BooleanValue newOffer = JsonUtils.parseBoolean(value);
                if (newOffer.isSet()) {
                    stateMessage.setNewOfferReceived(newOffer.getValue());
                }
            }
        }
    }

    /**
     * Decodes a message whose single field is the "initiator" boolean.
     */
    public static InitiatorMessage parseInitiatorMessage(String json) {
        return (InitiatorMessage) JsonUtils.parseObject(json, new InitiatorMessageAccessor(), new InitiatorMessageFieldWriter());
    }

    /**
     * As with the state flags, setFlag is called only when the parsed value isSet(), so an unset
     * value leaves the flag as it was.
     */
    static void applyInitiatorMessageField(InitiatorMessage initiatorMessage, String key, String value) {
        String str = key;
        if (str != null && Asn1Cast.equalsNullSafe(str, "initiator")) {
            BooleanValue initiator = JsonUtils.parseBoolean(value);
            if (initiator.isSet()) {
                initiatorMessage.setFlag(initiator.getValue());
            }
        }
    }

    /**
     * Same pattern as the other description-carrying messages; its field writer is a HeaderSetter.
     */
    public static OfferAnswerMessage parseOfferAnswerMessage(String json) {
        return (OfferAnswerMessage) JsonUtils.parseObject(json, new OfferAnswerMessageAccessor(), new HeaderSetter());
    }

    /**
     * "offerAnswer" is decoded by ErrorKind.fromJson and stored with setValue.
     */
    static void applyOfferAnswerMessageField(OfferAnswerMessage offerAnswerMessage, String key, String value) {
        String str = key;
        if (str != null && Asn1Cast.equalsNullSafe(str, "offerAnswer")) {
            offerAnswerMessage.setValue(ErrorKind.fromJson(value));
        }
    }

    /**
     * Parses a state message that holds no fields.
     */
    public static EmptyStateMessage parseEmptyStateMessage(String json) {
        return (EmptyStateMessage) JsonUtils.parseObject(json, new SessionGetter(), new SessionSetter());
    }

    /**
     * Accepts no keys, so the result is exactly what its constructor produced.
     */
    static void applyEmptyStateMessageField(EmptyStateMessage emptyStateMessage, String key, String value) {
    }

    /**
     * Decodes a session description object into an ErrorKind.
     */
    public static ErrorKind parseSessionDescription(String json) {
        return (ErrorKind) JsonUtils.parseObject(json, new ConfigGetter(), new ConfigSetter());
    }

    /**
     * Handles three keys: "sdpMessage" and "tieBreaker" as unquoted strings, and "isOffer" as a
     * boolean.
     */
    static void applySessionDescriptionField(ErrorKind errorKind, String key, String value) {
        String str = key;
        if (str != null) {
            if (Asn1Cast.equalsNullSafe(str, "sdpMessage")) {
                errorKind.setSdpMessage(JsonUtils.unquote(value));
            } else if (Asn1Cast.equalsNullSafe(str, "isOffer")) {
                // isOffer starts false and becomes true only when parseBoolean reports a present
                // value that is true. A true value sets it, while false or an absent value both
                // store false. Unlike the StateMessage flags, setOffer is always called here.
                boolean isOffer = false;
                if (JsonUtils.parseBoolean(value).isPresent() && JsonUtils.parseBoolean(value).getValue()) {
                    isOffer = true;
                }
                errorKind.setOffer(isOffer);
            } else if (Asn1Cast.equalsNullSafe(str, "tieBreaker")) {
                errorKind.setTieBreaker(JsonUtils.unquote(value));
            }
        }
    }

    /**
     * Maps "rtp" and "sctp" to ChannelOptions constants. Any other value throws through rethrow.
     */
    public static ChannelOptions parseStreamProtocol(String json) {
        try {
            String unquote = JsonUtils.unquote(json);
            if (unquote.equals("rtp")) {
                return ChannelOptions.Rtp;
            }
            if (unquote.equals("sctp")) {
                return ChannelOptions.Sctp;
            }
            throw new Exception("Unknown stream protocol.");
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Maps "basic" and "extended" to ServiceLevel constants, and throws for anything else.
     */
    public static ServiceLevel parseRtpMode(String json) {
        try {
            String unquote = JsonUtils.unquote(json);
            if (unquote.equals("basic")) {
                return ServiceLevel.Basic;
            }
            if (unquote.equals("extended")) {
                return ServiceLevel.Extended;
            }
            throw new Exception("Unknown RTP mode.");
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * A single description goes through parseObject, while the array form below uses parseBeanList
     * with a separate pair of adapters.
     */
    public static MediaDescription parseMediaDescription(String json) {
        return (MediaDescription) JsonUtils.parseObject(json, new PrimaryAllocationGetter(), new PrimaryAllocationSetter());
    }

    /**
     * A null list from parseBeanList gives a null array, and an empty list gives a zero-length
     * array.
     */
    public static MediaDescription[] parseMediaDescriptions(String str) {
        ArrayList arrayList = JsonUtils.parseBeanList(str, new SecondaryAllocationGetter(), new SecondaryAllocationSetter());
        if (arrayList == null) {
            return null;
        }
        ArrayList arrayList2 = arrayList;
        return (MediaDescription[]) arrayList2.toArray(new MediaDescription[0]);
    }

    /**
     * Unlike the other apply methods, this compares with key.equals directly, so the key must be
     * non-null or a NullPointerException is thrown.
     */
    static void applyMediaDescriptionField(MediaDescription mediaDescription, String key, String value) {
        String str = key;
        if (str.equals("type")) {
            // The enum-valued fields delegate to the parsers in this class, so an unknown string
            // for type, protocol, rtpMode or encryptionRole throws out of this method.
            mediaDescription.setType(parseStreamType(value));
        } else if (str.equals("protocol")) {
            mediaDescription.setProtocol(parseStreamProtocol(value));
        } else if (str.equals("rtpMode")) {
            mediaDescription.setRtpMode(parseRtpMode(value));
        } else if (str.equals("offerDtls")) {
            // The booleans and maxQueuedPackets are unwrapped with getValue() directly, with no
            // isSet() check before the setter runs.
            mediaDescription.setOfferDtls(JsonUtils.parseBoolean(value).getValue());
        } else if (str.equals("multiplexRtpRtcp")) {
            mediaDescription.setMultiplexRtpRtcp(JsonUtils.parseBoolean(value).getValue());
        } else if (str.equals("encryptionModes")) {
            // encryptionModes and formats hold nested JSON arrays decoded by parseEncryptionModes
            // and parseMediaFormats. Either can return null, which is then stored as the field's
            // value.
            mediaDescription.setEncryptionModes(parseEncryptionModes(value));
        } else if (str.equals("formats")) {
            mediaDescription.setFormats(parseMediaFormats(value));
        } else if (str.equals("maxQueuedPackets")) {
            mediaDescription.setMaxQueuedPackets(JsonUtils.parseInteger(value).getValue());
        } else if (str.equals("encryptionRole")) {
            mediaDescription.setEncryptionRole(parseEncryptionRole(value));
        }
    }

    /**
     * Decodes one media format object; parseMediaFormats handles the array form used inside a
     * media description.
     */
    public static MediaFormat parseMediaFormat(String json) {
        return (MediaFormat) JsonUtils.parseObject(json, new ChannelGetter(), new ChannelSetter());
    }

    /**
     * Returns null when parseBeanList returns null, and otherwise an array sized exactly to the
     * parsed list.
     */
    public static MediaFormat[] parseMediaFormats(String str) {
        ArrayList arrayList = JsonUtils.parseBeanList(str, new OtherChannelGetter(), new OtherChannelSetter());
        if (arrayList == null) {
            return null;
        }
        ArrayList arrayList2 = arrayList;
        return (MediaFormat[]) arrayList2.toArray(new MediaFormat[0]);
    }

    /**
     * payloadType and clockRate are unwrapped integers, while encodingName and encodingParameters
     * are unquoted strings. A null key is ignored.
     */
    static void applyMediaFormatField(MediaFormat mediaFormat, String key, String value) {
        String str = key;
        if (str != null) {
            if (Asn1Cast.equalsNullSafe(str, "payloadType")) {
                mediaFormat.setPayloadType(JsonUtils.parseInteger(value).getValue());
            } else if (Asn1Cast.equalsNullSafe(str, "encodingName")) {
                mediaFormat.setEncodingName(JsonUtils.unquote(value));
            } else if (Asn1Cast.equalsNullSafe(str, "clockRate")) {
                mediaFormat.setClockRate(JsonUtils.parseInteger(value).getValue());
            } else if (Asn1Cast.equalsNullSafe(str, "encodingParameters")) {
                mediaFormat.setEncodingParameters(JsonUtils.unquote(value));
            }
        }
    }

    /**
     * Recognises five stream types, "application", "audio", "message", "text" and "video", matched
     * case-sensitively. Anything else throws.
     */
    public static StreamType parseStreamType(String json) {
        try {
            String unquote = JsonUtils.unquote(json);
            if (unquote.equals("application")) {
                return StreamType.Application;
            }
            if (unquote.equals("audio")) {
                return StreamType.Audio;
            }
            if (unquote.equals("message")) {
                return StreamType.Message;
            }
            if (unquote.equals("text")) {
                return StreamType.Text;
            }
            if (unquote.equals("video")) {
                return StreamType.Video;
            }
            throw new Exception("Unknown stream type.");
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Same null-returning guard and comma split as the other enum array parsers, with each piece
     * passed to parseStreamType.
     */
    public static StreamType[] parseStreamTypes(String str) {
        if (Messages.isNullOrEmpty(str) || Asn1Cast.equalsNullSafe(str, "null") || Messages.length(str) < 2 || str.charAt(0) != '[' || str.charAt(Messages.length(str) - 1) != ']') {
            return null;
        }
        String[] parts = Messages.split(Messages.substring(str, 1, Messages.length(str) - 2), new char[]{','});
        StreamType[] streamTypeArr = new StreamType[ByteArrays.length(parts)];
        for (int i = 0; i < ByteArrays.length(parts); i++) {
            streamTypeArr[i] = parseStreamType(parts[i]);
        }
        return streamTypeArr;
    }

    /**
     * The JSON text is built by JsonUtils.toJsonObject from the message and a ParametersSetter
     * handler.
     */
    public static String serializeOffer(OfferMessage offerMessage) {
        return JsonUtils.toJsonObject((Object) offerMessage, (ParamHandler) new ParametersSetter());
    }

    /**
     * "offerAnswer" is written only when a description is present, so a message without one
     * serializes with no such key. The stored value is already JSON, the nested object text from
     * ErrorKind.toJson.
     */
    static void writeOfferFields(OfferMessage offerMessage, HashMap<String, String> hashMap) {
        if (offerMessage.getDescription() != null) {
            HashMap<String, String> hashMap2 = hashMap;
            MapUtil.asMutableMap(hashMap2).put("offerAnswer", ErrorKind.toJson(offerMessage.getDescription()));
        }
    }

    /**
     * Serializes an answer with its own parameter handler, producing the same "offerAnswer" key
     * layout as an offer.
     */
    public static String serializeAnswer(AnswerMessage answerMessage) {
        return JsonUtils.toJsonObject((Object) answerMessage, (ParamHandler) new ProfileParametersSetter());
    }

    /**
     * Same rule as writeOfferFields: the key is omitted entirely when the description is null.
     */
    static void writeAnswerFields(AnswerMessage answerMessage, HashMap<String, String> hashMap) {
        if (answerMessage.getDescription() != null) {
            HashMap<String, String> hashMap2 = hashMap;
            MapUtil.asMutableMap(hashMap2).put("offerAnswer", ErrorKind.toJson(answerMessage.getDescription()));
        }
    }

    /**
     * Produces an object that can hold both a description and an error message.
     */
    public static String serializeOfferAnswerResponse(OfferAnswerResponse offerAnswerResponse) {
        return JsonUtils.toJsonObject((Object) offerAnswerResponse, (ParamHandler) new CodecParametersSetter());
    }

    /**
     * Both keys are optional and independent, so the output can contain neither, one, or both of
     * "offerAnswer" and "exceptionMessage".
     */
    static void writeOfferAnswerResponseFields(OfferAnswerResponse offerAnswerResponse, HashMap<String, String> hashMap) {
        if (offerAnswerResponse.getDescription() != null) {
            HashMap<String, String> hashMap2 = hashMap;
            MapUtil.asMutableMap(hashMap2).put("offerAnswer", ErrorKind.toJson(offerAnswerResponse.getDescription()));
        }
        if (offerAnswerResponse.getError() != null) {
            HashMap<String, String> hashMap3 = hashMap;
            // Only getMessage() is written, quoted as a JSON string. Exception type and stack
            // trace are not serialized, matching what applyOfferAnswerResponseField rebuilds.
            MapUtil.asMutableMap(hashMap3).put("exceptionMessage", JsonUtils.quote(offerAnswerResponse.getError().getMessage()));
        }
    }

    /**
     * Serializes an answer response through a ContextParametersSetter handler.
     */
    public static String serializeAnswerResponse(AnswerResponse answerResponse) {
        return JsonUtils.toJsonObject((Object) answerResponse, (ParamHandler) new ContextParametersSetter());
    }

    /**
     * Writes "offerAnswer" only for a non-null description.
     */
    static void writeAnswerResponseFields(AnswerResponse answerResponse, HashMap<String, String> hashMap) {
        if (answerResponse.getDescription() != null) {
            HashMap<String, String> hashMap2 = hashMap;
            MapUtil.asMutableMap(hashMap2).put("offerAnswer", ErrorKind.toJson(answerResponse.getDescription()));
        }
    }

    /**
     * A single candidate uses toJsonBean, while the array form uses toJsonBeanArray with a
     * different handler object.
     */
    public static String serializeIceCandidate(IceCandidate iceCandidate) {
        return JsonUtils.toJsonBean(iceCandidate, new ConnectionParametersSetter());
    }

    public static String serializeIceCandidates(IceCandidate[] iceCandidateArr) {
        return JsonUtils.toJsonBeanArray(iceCandidateArr, new RemoteConnectionParametersSetter());
    }

    /**
     * The attribute is written with the "a=" prefix added if missing, the same normalisation
     * applied on parse. A null attribute omits "sdpCandidateAttribute" altogether.
     */
    static void writeIceCandidateFields(IceCandidate iceCandidate, HashMap<String, String> hashMap) {
        String attribute = iceCandidate.getAttribute();
        if (attribute != null) {
            if (!attribute.startsWith("a=")) {
                attribute = Messages.concat("a=", attribute);
            }
            HashMap<String, String> hashMap2 = hashMap;
            MapUtil.asMutableMap(hashMap2).put("sdpCandidateAttribute", JsonUtils.quote(attribute));
        }
        // sdpMediaIndex is written on every call, whatever the attribute holds.
        MapUtil.asMutableMap(hashMap).put("sdpMediaIndex", JsonUtils.toJsonInteger(iceCandidate.getProperties()));
    }

    /**
     * Early becomes "early" and Late becomes "late". A null or unmatched constant leaves str null,
     * and that null is what JsonUtils.quote receives.
     */
    public static String serializeCandidateMode(CandidateMode candidateMode) {
        String str = null;
        CandidateMode candidateMode2 = candidateMode;
        if (candidateMode2 == CandidateMode.Early) {
            str = "early";
        } else if (candidateMode2 == CandidateMode.Late) {
            str = "late";
        }
        return JsonUtils.quote(str);
    }

    /**
     * The output array is sized from the input with ByteArrays.length and filled in order. For
     * example, {Early, Late} gives "[" + serializeCandidateMode(Early) + "," +
     * serializeCandidateMode(Late) + "]".
     */
    public static String serializeCandidateModes(CandidateMode[] candidateModeArr) {
        int i = 0;
        String[] strArr = new String[ByteArrays.length(candidateModeArr)];
        int length = strArr.length;
        while (i < length) {
            strArr[i] = serializeCandidateMode(candidateModeArr[i]);
            i++;
        }
        return Messages.concat("[", Messages.join(",", strArr), "]");
    }

    /**
     * Writes "private", "public" or "relay", the same strings parseCandidateType accepts. Any
     * other value passes null to quote.
     */
    public static String serializeCandidateType(CandidateType candidateType) {
        String str = null;
        CandidateType candidateType2 = candidateType;
        if (candidateType2 == CandidateType.Private) {
            str = "private";
        } else if (candidateType2 == CandidateType.Public) {
            str = "public";
        } else if (candidateType2 == CandidateType.Relay) {
            str = "relay";
        }
        return JsonUtils.quote(str);
    }

    /**
     * Builds a bracketed, comma-joined list from serializeCandidateType results, in input order.
     */
    public static String serializeCandidateTypes(CandidateType[] candidateTypeArr) {
        int i = 0;
        String[] strArr = new String[ByteArrays.length(candidateTypeArr)];
        int length = strArr.length;
        while (i < length) {
            strArr[i] = serializeCandidateType(candidateTypeArr[i]);
            i++;
        }
        return Messages.concat("[", Messages.join(",", strArr), "]");
    }

    /**
     * Serializes a reject reason through a TrackParametersSetter handler.
     */
    public static String serializeRejectReason(RejectReason rejectReason) {
        return JsonUtils.toJsonObject((Object) rejectReason, (ParamHandler) new TrackParametersSetter());
    }

    /**
     * "reason" is written from getText only when it is non-null.
     */
    static void writeRejectReasonFields(RejectReason rejectReason, HashMap<String, String> hashMap) {
        if (rejectReason.getText() != null) {
            HashMap<String, String> hashMap2 = hashMap;
            MapUtil.asMutableMap(hashMap2).put("reason", JsonUtils.quote(rejectReason.getText()));
        }
    }

    /**
     * Serializes a reject response, whose reason and error are both optional.
     */
    public static String serializeRejectResponse(RejectResponse rejectResponse) {
        return JsonUtils.toJsonObject((Object) rejectResponse, (ParamHandler) new StreamParametersSetter());
    }

    /**
     * The "reason" key is filled from getXml, the counterpart of setXml in
     * applyRejectResponseField. The error is reduced to its quoted message text.
     */
    static void writeRejectResponseFields(RejectResponse rejectResponse, HashMap<String, String> hashMap) {
        if (rejectResponse.getXml() != null) {
            HashMap<String, String> hashMap2 = hashMap;
            MapUtil.asMutableMap(hashMap2).put("reason", JsonUtils.quote(rejectResponse.getXml()));
        }
        if (rejectResponse.getError() != null) {
            HashMap<String, String> hashMap3 = hashMap;
            MapUtil.asMutableMap(hashMap3).put("exceptionMessage", JsonUtils.quote(rejectResponse.getError().getMessage()));
        }
    }

    /**
     * The request has no fields, so only what the handler itself contributes appears in the
     * output.
     */
    public static String serializeEmptyRequest(EmptyRequest emptyRequest) {
        return JsonUtils.toJsonObject((Object) emptyRequest, (ParamHandler) new ResourceParametersSetter());
    }

    /**
     * Adds nothing to the map.
     */
    static void writeEmptyRequestFields(EmptyRequest emptyRequest, HashMap<String, String> hashMap) {
    }

    /**
     * Serializes the empty response through a SubscriptionParametersSetter handler.
     */
    public static String serializeEmptyResponse(EmptyResponse emptyResponse) {
        return JsonUtils.toJsonObject((Object) emptyResponse, (ParamHandler) new SubscriptionParametersSetter());
    }

    /**
     * Adds nothing to the map.
     */
    static void writeEmptyResponseFields(EmptyResponse emptyResponse, HashMap<String, String> hashMap) {
    }

    /**
     * Serializes a message that holds only an optional error.
     */
    public static String serializeErrorMessage(ErrorMessage errorMessage) {
        return JsonUtils.toJsonObject((Object) errorMessage, (ParamHandler) new ReportParametersSetter());
    }

    /**
     * Writes only the quoted message text of the error, and omits the key when there is no error.
     */
    static void writeErrorMessageFields(ErrorMessage errorMessage, HashMap<String, String> hashMap) {
        if (errorMessage.getError() != null) {
            HashMap<String, String> hashMap2 = hashMap;
            MapUtil.asMutableMap(hashMap2).put("exceptionMessage", JsonUtils.quote(errorMessage.getError().getMessage()));
        }
    }

    /**
     * Serializes the acknowledgement through an AnswerMessageAckSerializerAdapter.
     */
    public static String serializeAnswerAck(AnswerMessageAck answerMessageAck) {
        return JsonUtils.toJsonObject((Object) answerMessageAck, (ParamHandler) new AnswerMessageAckSerializerAdapter());
    }

    /**
     * The description from getResult goes under "offerAnswer" as nested JSON, and is omitted when
     * null.
     */
    static void writeAnswerAckFields(AnswerMessageAck answerMessageAck, HashMap<String, String> hashMap) {
        if (answerMessageAck.getResult() != null) {
            HashMap<String, String> hashMap2 = hashMap;
            MapUtil.asMutableMap(hashMap2).put("offerAnswer", ErrorKind.toJson(answerMessageAck.getResult()));
        }
    }

    /**
     * Default is written as "aes128Strong" and Null as "null", the same strings
     * parseEncryptionMode maps back to those constants.
     */
    public static String serializeEncryptionMode(EncryptionMode encryptionMode) {
        String str = null;
        EncryptionMode encryptionMode2 = encryptionMode;
        if (encryptionMode2 == EncryptionMode.Null) {
            str = "null";
        } else if (encryptionMode2 == EncryptionMode.Default) {
            str = "aes128Strong";
        } else if (encryptionMode2 == EncryptionMode.Aes128Weak) {
            str = "aes128Weak";
        } else if (encryptionMode2 == EncryptionMode.NullStrong) {
            str = "nullStrong";
        } else if (encryptionMode2 == EncryptionMode.NullWeak) {
            str = "nullWeak";
        }
        return JsonUtils.quote(str);
    }

    /**
     * Each mode is serialized in input order and joined into a bracketed list; a zero-length input
     * yields "[" + "]".
     */
    public static String serializeEncryptionModes(EncryptionMode[] encryptionModeArr) {
        int i = 0;
        String[] strArr = new String[ByteArrays.length(encryptionModeArr)];
        int length = strArr.length;
        while (i < length) {
            strArr[i] = serializeEncryptionMode(encryptionModeArr[i]);
            i++;
        }
        return Messages.concat("[", Messages.join(",", strArr), "]");
    }

    /**
     * Default is written as "actpass", and Active and Passive as their lowercase names. This
     * mirrors parseEncryptionRole.
     */
    public static String serializeEncryptionRole(EncryptionRole encryptionRole) {
        String str = null;
        EncryptionRole encryptionRole2 = encryptionRole;
        if (encryptionRole2 == EncryptionRole.Active) {
            str = "active";
        } else if (encryptionRole2 == EncryptionRole.Passive) {
            str = "passive";
        } else if (encryptionRole2 == EncryptionRole.Default) {
            str = "actpass";
        }
        return JsonUtils.quote(str);
    }

    /**
     * Same array layout as serializeEncryptionModes, with each role encoded by
     * serializeEncryptionRole.
     */
    public static String serializeEncryptionRoles(EncryptionRole[] encryptionRoleArr) {
        int i = 0;
        String[] strArr = new String[ByteArrays.length(encryptionRoleArr)];
        int length = strArr.length;
        while (i < length) {
            strArr[i] = serializeEncryptionRole(encryptionRoleArr[i]);
            i++;
        }
        return Messages.concat("[", Messages.join(",", strArr), "]");
    }

    /**
     * Serializes a candidate wrapper through a CandidateMessageSerializerAdapter.
     */
    public static String serializeCandidateMessage(CandidateMessage candidateMessage) {
        return JsonUtils.toJsonObject((Object) candidateMessage, (ParamHandler) new CandidateMessageSerializerAdapter());
    }

    /**
     * The candidate from getDescription2 is encoded by IceCandidate.formatCandidate and stored
     * under "candidate" only when present.
     */
    static void writeCandidateMessageFields(CandidateMessage candidateMessage, HashMap<String, String> hashMap) {
        if (candidateMessage.getDescription2() != null) {
            HashMap<String, String> hashMap2 = hashMap;
            MapUtil.asMutableMap(hashMap2).put("candidate", IceCandidate.formatCandidate(candidateMessage.getDescription2()));
        }
    }

    /**
     * Serializes a state message through a StateMessageSerializerAdapter.
     */
    public static String serializeStateMessage(StateMessage stateMessage) {
        return JsonUtils.toJsonObject((Object) stateMessage, (ParamHandler) new StateMessageSerializerAdapter());
    }

    /**
     * exceptionMessage is optional, but all five boolean flags are written on every call. A parsed
     * state message therefore gets every flag from the JSON, even the false ones.
     */
    static void writeStateMessageFields(StateMessage stateMessage, HashMap<String, String> hashMap) {
        if (stateMessage.getException() != null) {
            HashMap<String, String> hashMap2 = hashMap;
            MapUtil.asMutableMap(hashMap2).put("exceptionMessage", JsonUtils.quote(stateMessage.getException().getMessage()));
        }
        HashMap<String, String> hashMap3 = hashMap;
        MapUtil.asMutableMap(hashMap3).put("timedOut", JsonUtils.toJsonBoolean(new BooleanValue(stateMessage.isTimedOut())));
        HashMap<String, String> hashMap4 = hashMap;
        MapUtil.asMutableMap(hashMap4).put("isSwitchingRoles", JsonUtils.toJsonBoolean(new BooleanValue(stateMessage.isSwitchingRoles())));
        HashMap<String, String> hashMap5 = hashMap;
        MapUtil.asMutableMap(hashMap5).put("deadStreamDetected", JsonUtils.toJsonBoolean(new BooleanValue(stateMessage.isDeadStreamDetected())));
        HashMap<String, String> hashMap6 = hashMap;
        MapUtil.asMutableMap(hashMap6).put("relayFailureDetected", JsonUtils.toJsonBoolean(new BooleanValue(stateMessage.isRelayFailureDetected())));
        HashMap<String, String> hashMap7 = hashMap;
        MapUtil.asMutableMap(hashMap7).put("newOfferReceived", JsonUtils.toJsonBoolean(new BooleanValue(stateMessage.isNewOfferReceived())));
    }

    /**
     * Serializes an initiator message through an InitiatorMessageSerializerAdapter.
     */
    public static String serializeInitiatorMessage(InitiatorMessage initiatorMessage) {
        return JsonUtils.toJsonObject((Object) initiatorMessage, (ParamHandler) new InitiatorMessageSerializerAdapter());
    }

    /**
     * The "initiator" flag is written on every call, as a JSON boolean.
     */
    static void writeInitiatorMessageFields(InitiatorMessage initiatorMessage, HashMap<String, String> hashMap) {
        HashMap<String, String> hashMap2 = hashMap;
        MapUtil.asMutableMap(hashMap2).put("initiator", JsonUtils.toJsonBoolean(new BooleanValue(initiatorMessage.isFlag())));
    }

    /**
     * Serializes through an OfferAnswerMessageSerializerAdapter.
     */
    public static String serializeOfferAnswerMessage(OfferAnswerMessage offerAnswerMessage) {
        return JsonUtils.toJsonObject((Object) offerAnswerMessage, (ParamHandler) new OfferAnswerMessageSerializerAdapter());
    }

    /**
     * The description from getErrorKind is stored under "offerAnswer", the same key
     * applyOfferAnswerMessageField reads with setValue.
     */
    static void writeOfferAnswerMessageFields(OfferAnswerMessage offerAnswerMessage, HashMap<String, String> hashMap) {
        if (offerAnswerMessage.getErrorKind() != null) {
            HashMap<String, String> hashMap2 = hashMap;
            MapUtil.asMutableMap(hashMap2).put("offerAnswer", ErrorKind.toJson(offerAnswerMessage.getErrorKind()));
        }
    }

    /**
     * The state message has no fields of its own to add.
     */
    public static String serializeEmptyStateMessage(EmptyStateMessage emptyStateMessage) {
        return JsonUtils.toJsonObject((Object) emptyStateMessage, (ParamHandler) new EmptyStateMessageSerializerAdapter());
    }

    /**
     * Adds nothing to the map.
     */
    static void writeEmptyStateMessageFields(EmptyStateMessage emptyStateMessage, HashMap<String, String> hashMap) {
    }

    /**
     * Uses toJsonBean, as serializeIceCandidate does, rather than toJsonObject.
     */
    public static String serializeSessionDescription(ErrorKind errorKind) {
        return JsonUtils.toJsonBean(errorKind, new ErrorKindSerializerAdapter());
    }

    /**
     * sdpMessage and tieBreaker are written only when non-null, while isOffer is written on every
     * call. A parsed description therefore always sees an explicit isOffer.
     */
    static void writeSessionDescriptionFields(ErrorKind errorKind, HashMap<String, String> hashMap) {
        if (errorKind.getSdpMessage() != null) {
            HashMap<String, String> hashMap2 = hashMap;
            MapUtil.asMutableMap(hashMap2).put("sdpMessage", JsonUtils.quote(errorKind.getSdpMessage()));
        }
        if (errorKind.getTieBreaker() != null) {
            HashMap<String, String> hashMap3 = hashMap;
            MapUtil.asMutableMap(hashMap3).put("tieBreaker", JsonUtils.quote(errorKind.getTieBreaker()));
        }
        HashMap<String, String> hashMap4 = hashMap;
        MapUtil.asMutableMap(hashMap4).put("isOffer", JsonUtils.toJsonBoolean(new BooleanValue(errorKind.isOffer())));
    }

    /**
     * Rtp becomes "rtp" and Sctp becomes "sctp". Any other value passes null to quote.
     */
    public static String serializeStreamProtocol(ChannelOptions channelOptions) {
        String str = null;
        ChannelOptions channelOptions2 = channelOptions;
        if (channelOptions2 == ChannelOptions.Rtp) {
            str = "rtp";
        } else if (channelOptions2 == ChannelOptions.Sctp) {
            str = "sctp";
        }
        return JsonUtils.quote(str);
    }

    /**
     * Public no-argument constructor; nothing in the class depends on an instance.
     */
    public SdpMessageCodec() {}

    /**
     * Basic becomes "basic" and Extended becomes "extended", the strings parseRtpMode accepts.
     */
    public static String serializeRtpMode(ServiceLevel serviceLevel) {
        String str = null;
        ServiceLevel serviceLevel2 = serviceLevel;
        if (serviceLevel2 == ServiceLevel.Basic) {
            str = "basic";
        } else if (serviceLevel2 == ServiceLevel.Extended) {
            str = "extended";
        }
        return JsonUtils.quote(str);
    }

    /**
     * A single description uses toJsonObject, while the array form below uses toJsonBeanArray with
     * a separate adapter.
     */
    public static String serializeMediaDescription(MediaDescription mediaDescription) {
        return JsonUtils.toJsonObject((Object) mediaDescription, (ParamHandler) new MediaDescriptionSerializerAdapter());
    }

    /**
     * Encodes each description in the array through a MediaDescriptionSerializerAdapterB.
     */
    public static String serializeMediaDescriptions(MediaDescription[] mediaDescriptionArr) {
        return JsonUtils.toJsonBeanArray(mediaDescriptionArr, new MediaDescriptionSerializerAdapterB());
    }

    /**
     * type, protocol, rtpMode, offerDtls, multiplexRtpRtcp, maxQueuedPackets and encryptionRole
     * are written on every call. A null enum among them is encoded by passing null to quote.
     */
    static void writeMediaDescriptionFields(MediaDescription mediaDescription, HashMap<String, String> hashMap) {
        HashMap<String, String> hashMap2 = hashMap;
        MapUtil.asMutableMap(hashMap2).put("type", serializeStreamType(mediaDescription.getType()));
        HashMap<String, String> hashMap3 = hashMap;
        MapUtil.asMutableMap(hashMap3).put("protocol", serializeStreamProtocol(mediaDescription.getProtocol()));
        HashMap<String, String> hashMap4 = hashMap;
        MapUtil.asMutableMap(hashMap4).put("rtpMode", serializeRtpMode(mediaDescription.getRtpMode()));
        HashMap<String, String> hashMap5 = hashMap;
        MapUtil.asMutableMap(hashMap5).put("offerDtls", JsonUtils.toJsonBoolean(new BooleanValue(mediaDescription.isOfferDtls())));
        HashMap<String, String> hashMap6 = hashMap;
        MapUtil.asMutableMap(hashMap6).put("multiplexRtpRtcp", JsonUtils.toJsonBoolean(new BooleanValue(mediaDescription.isMultiplexRtpRtcp())));
        // The two array fields are omitted when null, so the parse side leaves those fields unset
        // in that case rather than receiving an empty list.
        if (mediaDescription.getEncryptionModes() != null) {
            HashMap<String, String> hashMap7 = hashMap;
            MapUtil.asMutableMap(hashMap7).put("encryptionModes", serializeEncryptionModes(mediaDescription.getEncryptionModes()));
        }
        if (mediaDescription.getFormats() != null) {
            HashMap<String, String> hashMap8 = hashMap;
            // The formats array is embedded as JSON array text from serializeMediaFormats, which
            // applyMediaDescriptionField decodes with parseMediaFormats.
            MapUtil.asMutableMap(hashMap8).put("formats", serializeMediaFormats(mediaDescription.getFormats()));
        }
        HashMap<String, String> hashMap9 = hashMap;
        MapUtil.asMutableMap(hashMap9).put("maxQueuedPackets", JsonUtils.toJsonInteger(new IntValue(mediaDescription.getMaxQueuedPackets())));
        HashMap<String, String> hashMap10 = hashMap;
        MapUtil.asMutableMap(hashMap10).put("encryptionRole", serializeEncryptionRole(mediaDescription.getEncryptionRole()));
    }

    /**
     * Serializes one format; serializeMediaFormats handles the array form.
     */
    public static String serializeMediaFormat(MediaFormat mediaFormat) {
        return JsonUtils.toJsonObject((Object) mediaFormat, (ParamHandler) new MediaFormatSerializerAdapter());
    }

    /**
     * Encodes each format in the array through a MediaFormatSerializerAdapterB.
     */
    public static String serializeMediaFormats(MediaFormat[] mediaFormats) {
        return JsonUtils.toJsonBeanArray(mediaFormats, new MediaFormatSerializerAdapterB());
    }

    /**
     * payloadType and clockRate are written on every call as integers, while encodingName and
     * encodingParameters are included only when non-null.
     */
    static void writeMediaFormatFields(MediaFormat mediaFormat, HashMap<String, String> hashMap) {
        HashMap<String, String> hashMap2 = hashMap;
        MapUtil.asMutableMap(hashMap2).put("payloadType", JsonUtils.toJsonInteger(new IntValue(mediaFormat.getPayloadType())));
        if (mediaFormat.getEncodingName() != null) {
            HashMap<String, String> hashMap3 = hashMap;
            MapUtil.asMutableMap(hashMap3).put("encodingName", JsonUtils.quote(mediaFormat.getEncodingName()));
        }
        HashMap<String, String> hashMap4 = hashMap;
        MapUtil.asMutableMap(hashMap4).put("clockRate", JsonUtils.toJsonInteger(new IntValue(mediaFormat.getClockRate())));
        if (mediaFormat.getEncodingParameters() != null) {
            HashMap<String, String> hashMap5 = hashMap;
            MapUtil.asMutableMap(hashMap5).put("encodingParameters", JsonUtils.quote(mediaFormat.getEncodingParameters()));
        }
    }

    /**
     * Writes the five lowercase stream type names that parseStreamType accepts. A null or
     * unmatched value passes null to quote.
     */
    public static String serializeStreamType(StreamType streamType) {
        String str = null;
        StreamType streamType2 = streamType;
        if (streamType2 == StreamType.Audio) {
            str = "audio";
        } else if (streamType2 == StreamType.Video) {
            str = "video";
        } else if (streamType2 == StreamType.Text) {
            str = "text";
        } else if (streamType2 == StreamType.Application) {
            str = "application";
        } else if (streamType2 == StreamType.Message) {
            str = "message";
        }
        return JsonUtils.quote(str);
    }

    /**
     * Serializes each stream type in input order into a bracketed, comma-joined list.
     */
    public static String serializeStreamTypes(StreamType[] streamTypeArr) {
        int i = 0;
        String[] strArr = new String[ByteArrays.length(streamTypeArr)];
        int length = strArr.length;
        while (i < length) {
            strArr[i] = serializeStreamType(streamTypeArr[i]);
            i++;
        }
        return Messages.concat("[", Messages.join(",", strArr), "]");
    }

    // Throws any throwable without having to declare checked exceptions.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the original throwable is
        // thrown as is and the RuntimeException return is never reached. Callers write throw
        // rethrow(e) so the compiler sees the path end.
        throw (T) thrown;
    }
}
