/*
 * Encodes and decodes messages with a 20-byte header: two type bytes, a two-byte body length, a
 * fixed four-byte cookie and a 12-byte transaction id, followed by attributes padded to 4-byte
 * boundaries. A static registry maps a class name to a method code and a MessageBuilder. parse
 * reads the method code and class bits, asks the matching builder for an empty message, then adds
 * each attribute it can decode. encode goes the other way: it finds the code by walking up from
 * the message's superclass and appends any integrity and fingerprint attributes last. Registry
 * reads and writes share one lock, while each instance holds its own type, transaction id and
 * attribute list.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.Asn1Cast;
import codec.binary.Guid;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.CollectionUtils;
import codec.binary.DecodeCallback;
import codec.binary.IntHolder;
import codec.binary.MapUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

abstract class Message {


    /**
     * Scans the registry under the lock for the first entry whose method code equals messageMethod
     * and returns what its builder makes from a new header. Returns null when no entry matches or
     * the builder returns null. The codes registered in the static block are all distinct, so at
     * most one of those entries can match and HashMap iteration order does not change the result
     * for them.
     */
    public static Message createMessage(byte messageMethod, MessageType messageType, byte[] transactionId) {
        synchronized (Message.lock) {
            Iterator iterator = MapUtil.keys(Message.registeredMessages).iterator();

            MessageRegistration registration;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                String typeName = (String) iterator.next();
                registration = (MessageRegistration) MapUtil.asMap(Message.registeredMessages).get(typeName);
            } while (registration.getType() != messageMethod);

            MessageBuilder builder = registration.getMessage();
            return builder.build(new RawMessageHeader(messageType, transactionId));
        }
    }

    /**
     * Looks up the code of messageType's superclass, not of messageType itself, matching how
     * encode resolves a message's code; getMessageTypeByClass keeps walking upward if that
     * superclass is not registered, and a result of 0 matches none of the static block's codes, so
     * null comes back.
     */
    public static Message createMessage(Class messageType, MessageType messageType2, byte[] transactionId) {
        return Message.createMessage(Message.getMessageTypeByClass(messageType.getSuperclass()), messageType2, transactionId);
    }

    /**
     * Chooses the class from the header's message type: SuccessResponse and ErrorResponse get a
     * response built with the header's transaction id and a true or false flag, and every other
     * type, Indication included, gets a RequestMessage.
     */
    static Message createStandardMessage(RawMessageHeader header) {
        MessageType messageType = header.getMessageType();
        //noinspection ObjectEquality
        if (messageType == MessageType.SuccessResponse) {
            return new ResponseMessage(header.getTransactionId(), true);
        } else {
            //noinspection ObjectEquality
            return messageType == MessageType.ErrorResponse ? new ResponseMessage(header.getTransactionId(), false) : new RequestMessage();
        }
    }

    /**
     * Same pattern with an extra Indication branch; BindingIndication and BindingRequest generate
     * their own transaction id, which parse then replaces with the received one.
     */
    static Message createBindingMessage(RawMessageHeader header) {
        MessageType messageType = header.getMessageType();
        //noinspection ObjectEquality
        if (messageType == MessageType.Indication) {
            return new BindingIndication();
        } else if (messageType == MessageType.SuccessResponse) {
            return new BindingResponse(header.getTransactionId(), true);
        } else {
            //noinspection ObjectEquality
            return messageType == MessageType.ErrorResponse ? new BindingResponse(header.getTransactionId(), false) : new BindingRequest();
        }
    }

    /**
     * SuccessResponse and ErrorResponse give an AllocateResponse with the header's id and a true
     * or false flag; every other type gives a DataResponse.
     */
    static Message createSharedSecretMessage(RawMessageHeader header) {
        MessageType messageType = header.getMessageType();
        //noinspection ObjectEquality
        if (messageType == MessageType.SuccessResponse) {
            return new AllocateResponse(header.getTransactionId(), true);
        } else {
            //noinspection ObjectEquality
            return messageType == MessageType.ErrorResponse ? new AllocateResponse(header.getTransactionId(), false) : new DataResponse();
        }
    }

    /**
     * Returns a new SendIndication for every message type, and the header's transaction id is not
     * passed on.
     */
    static Message createDataIndication(RawMessageHeader header) {
        MessageType messageType = header.getMessageType();
        if (Asn1Cast.equalsNullSafe(messageType, MessageType.Indication)) {
            ;
        }

        return new SendIndication();
    }

    /**
     * SuccessResponse and ErrorResponse give a RefreshResponse with the header's id and a true or
     * false flag; every other type gives a RefreshErrorResponse.
     */
    static Message createAllocateMessage(RawMessageHeader header) {
        MessageType messageType = header.getMessageType();
        //noinspection ObjectEquality
        if (messageType == MessageType.SuccessResponse) {
            return new RefreshResponse(header.getTransactionId(), true);
        } else {
            //noinspection ObjectEquality
            return messageType == MessageType.ErrorResponse ? new RefreshResponse(header.getTransactionId(), false) : new RefreshErrorResponse();
        }
    }

    /**
     * SuccessResponse and ErrorResponse give a ChannelBindError with the header's id and a true or
     * false flag; every other type gives a ChannelBindResponse.
     */
    static Message createChannelBindMessage(RawMessageHeader header) {
        MessageType messageType = header.getMessageType();
        //noinspection ObjectEquality
        if (messageType == MessageType.SuccessResponse) {
            return new ChannelBindError(header.getTransactionId(), true);
        } else {
            //noinspection ObjectEquality
            return messageType == MessageType.ErrorResponse ? new ChannelBindError(header.getTransactionId(), false) : new ChannelBindResponse();
        }
    }

    /**
     * SuccessResponse and ErrorResponse give a RefreshSuccess with the header's id and a true or
     * false flag; every other type gives a RefreshRequestError.
     */
    static Message createRefreshMessage(RawMessageHeader header) {
        MessageType messageType = header.getMessageType();
        //noinspection ObjectEquality
        if (messageType == MessageType.SuccessResponse) {
            return new RefreshSuccess(header.getTransactionId(), true);
        } else {
            //noinspection ObjectEquality
            return messageType == MessageType.ErrorResponse ? new RefreshSuccess(header.getTransactionId(), false) : new RefreshRequestError();
        }
    }

    /**
     * Returns a new DataIndication2 for every message type, and the header's transaction id is not
     * passed on.
     */
    static Message createSendIndication(RawMessageHeader header) {
        MessageType messageType = header.getMessageType();
        if (Asn1Cast.equalsNullSafe(messageType, MessageType.Indication)) {
            ;
        }

        return new DataIndication2();
    }

    /**
     * SuccessResponse and ErrorResponse give a DataSuccess with the header's id and a true or
     * false flag; every other type gives a DataError.
     */
    static Message createDataMessage(RawMessageHeader header) {
        MessageType messageType = header.getMessageType();
        //noinspection ObjectEquality
        if (messageType == MessageType.SuccessResponse) {
            return new DataSuccess(header.getTransactionId(), true);
        } else {
            //noinspection ObjectEquality
            return messageType == MessageType.ErrorResponse ? new DataSuccess(header.getTransactionId(), false) : new DataError();
        }
    }

    /**
     * Returns a new ChannelDataRequest for every message type, and the header's transaction id is
     * not passed on.
     */
    static Message createChannelDataMessage(RawMessageHeader header) {
        MessageType messageType = header.getMessageType();
        if (Asn1Cast.equalsNullSafe(messageType, MessageType.Indication)) {
            ;
        }

        return new ChannelDataRequest();
    }

    /**
     * Keeps the first 12 bytes of a new Guid's byte array, which is the exact length the Message
     * constructor requires.
     */
    static byte[] generateTransactionId() {
        return ArrayCopy.subArray(Guid.create().toByteArray(), 0, 12);
    }

    /**
     * Like every typed getter here, this is a findAttribute call with a fixed class. The class
     * argument, not the method name, decides what is returned, and null means the message has no
     * such attribute.
     */
    public AlternateServerAttribute getIceControlAttribute() {
        return (AlternateServerAttribute) this.findAttribute(AlternateServerAttribute.class);
    }

    /**
     * Returns the first attribute whose runtime class equals type exactly, so an instance of a
     * subclass does not match; returns null when none matches. addAttribute keeps at most one
     * attribute per class, so the first match is also the only one.
     */
    StunAttribute findAttribute(Class type) {
        Iterator iterator = this.getAttributes().iterator();

        StunAttribute attribute;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            attribute = (StunAttribute) iterator.next();
        } while (!Asn1Cast.equalsNullSafe((Object) attribute.getClass(), (Object) type));

        return attribute;
    }

    /**
     * Returns the live list, so code in this class that changes it changes the message's
     * attributes.
     */
    private ArrayList getAttributes() {
        return this.attributes;
    }

    /**
     * Copies the list into a new array in insertion order; changing the array leaves the message
     * unchanged.
     */
    public StunAttribute[] getAttributeArray() {
        return (StunAttribute[]) this.getAttributes().toArray(new StunAttribute[0]);
    }

    /**
     * Builds the 20-byte header and appends every attribute except integrity and fingerprint in
     * list order. It then appends those two in that fixed order, wherever they sit in the list.
     * Example: with 12 bytes of other attributes plus both special ones, the length field reads
     * 12, then 36 while the integrity value is computed, then 44 while the fingerprint is
     * computed, and the result is 64 bytes. Any failure, including an unregistered class, is
     * rethrown unchecked.
     */
    public byte[] encode() {
        try {
            ByteBuffer retval = new ByteBuffer();
            // The code is looked up from the superclass, so a concrete message class is found
            // through the registered base it extends, such as BindingRequest through
            // IndicationBase; 0 means no class in that chain is registered.
            byte methodType = Message.getMessageTypeByClass(this.getClass().getSuperclass());
            if (methodType == 0) {
                throw new Exception("Message method unknown. See STUNMessage.RegisterMessage to register the message method.");
            }

            byte[] headerBytes = Message.buildHeaderBytes(methodType, this.getMessageType());
            FingerprintAttribute fingerprintAttribute = null;
            MessageIntegrityAttribute messageIntegrityAttribute = null;
            ByteBuffer attributesBuffer = new ByteBuffer();
            Iterator iterator = this.getAttributes().iterator();

            while (iterator.hasNext()) {
                StunAttribute attribute = (StunAttribute) iterator.next();
                if (attribute instanceof FingerprintAttribute) {
                    fingerprintAttribute = (FingerprintAttribute) attribute;
                } else if (attribute instanceof MessageIntegrityAttribute) {
                    messageIntegrityAttribute = (MessageIntegrityAttribute) attribute;
                } else {
                    attributesBuffer.appendBytes(attribute.encode());
                }
            }

            retval.appendBytes(headerBytes);
            // This first length covers only the ordinary attributes; it is written now and
            // replaced below if an integrity or fingerprint attribute follows.
            int messageLength = attributesBuffer.size();
            byte[] messageLengthBytes = ArrayCopy.unsignedShortToBytes(messageLength);
            retval.appendBytes(messageLengthBytes);
            retval.appendBytes(Message.getMagicCookie());
            retval.appendBytes(this.getTransactionIdBytes());
            retval.appendBytes(attributesBuffer.toArray());
            byte[] finalLengthBytes;
            // The length field is rewritten to include each trailing attribute before it is computed.
            if (messageIntegrityAttribute != null) {
                // 24 counts the integrity attribute's 4-byte attribute header plus its 20-byte
                // HMAC-SHA1 body.
                messageLength += 24;
                finalLengthBytes = ArrayCopy.unsignedShortToBytes(messageLength);
                retval.removeRange(2, 2);
                retval.insertRange(2, finalLengthBytes);
                // The integrity value is computed over everything written so far, whose length
                // field already counts the integrity attribute but not a fingerprint.
                retval.appendBytes(messageIntegrityAttribute.setZeroIpv4Bytes(retval.toArray()));
            }

            if (fingerprintAttribute != null) {
                // The fingerprint adds 8 bytes to the length and is computed over the whole
                // message so far, including any integrity attribute; messageLength itself is left
                // unchanged because nothing reads it afterwards.
                finalLengthBytes = ArrayCopy.unsignedShortToBytes(messageLength + 8);
                retval.removeRange(2, 2);
                retval.insertRange(2, finalLengthBytes);
                retval.appendBytes(fingerprintAttribute.encode(retval.toArray()));
            }

            byte[] rawMessage = retval.toArray();
            return rawMessage;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public ChangeRequestAttribute getChangeRequestAttribute() {
        return (ChangeRequestAttribute) this.findAttribute(ChangeRequestAttribute.class);
    }

    public ErrorCodeAttribute getErrorCodeAttribute() {
        return (ErrorCodeAttribute) this.findAttribute(ErrorCodeAttribute.class);
    }

    public ByteBlob getXorMappedAddressAttribute() {
        return (ByteBlob) this.findAttribute(ByteBlob.class);
    }

    public UsernameAttribute getUsernameAttribute() {
        return (UsernameAttribute) this.findAttribute(UsernameAttribute.class);
    }

    public ErrorAttribute getRealmAttribute() {
        return (ErrorAttribute) this.findAttribute(ErrorAttribute.class);
    }

    public NonceAttribute getNonceAttribute() {
        return (NonceAttribute) this.findAttribute(NonceAttribute.class);
    }

    public FingerprintAttribute getFingerprintAttribute() {
        return (FingerprintAttribute) this.findAttribute(FingerprintAttribute.class);
    }

    public PriorityAttribute getPriorityAttribute() {
        return (PriorityAttribute) this.findAttribute(PriorityAttribute.class);
    }

    public UseCandidateAttribute getUseCandidateAttribute() {
        return (UseCandidateAttribute) this.findAttribute(UseCandidateAttribute.class);
    }

    public LifetimeAttribute getLifetimeAttribute() {
        return (LifetimeAttribute) this.findAttribute(LifetimeAttribute.class);
    }

    /**
     * Returns the shared static array itself, so a caller that writes into it changes the cookie
     * that every later encode and parse uses.
     */
    static byte[] getMagicCookie() {
        return Message.magicCookie;
    }

    public MappedAddressAttribute getMappedAddressAttribute() {
        return (MappedAddressAttribute) this.findAttribute(MappedAddressAttribute.class);
    }

    public MessageIntegrityAttribute getMessageIntegrityAttribute() {
        return (MessageIntegrityAttribute) this.findAttribute(MessageIntegrityAttribute.class);
    }

    public MessageType getMessageType() {
        return this.messageType;
    }

    /**
     * Looks up the class's own name under the lock and, when it is missing, repeats the lookup for
     * the superclass after releasing the lock. Returns 0 once the chain runs out past Object.
     * Example: BindingRequest is not among the classes the static block registers, so the lookup
     * moves on to IndicationBase and returns 1.
     */
    public static byte getMessageTypeByClass(Class messageType) {
        synchronized (Message.lock) {
            DecodeCallback registrationHolder = new DecodeCallback(null);
            boolean found = MapUtil.getInto(Message.registeredMessages, messageType.getName(), registrationHolder);
            MessageRegistration registration = (MessageRegistration) registrationHolder.getValue();
            if (found) {
                return registration.getType();
            }
        }

        Class messageSuperType = messageType.getSuperclass();
        if (messageSuperType != null) {
            return Message.getMessageTypeByClass(messageSuperType);
        } else {
            return 0;
        }
    }

    public IceControlledAttribute getIceControlledAttribute() {
        return (IceControlledAttribute) this.findAttribute(IceControlledAttribute.class);
    }

    public IceControllingAttribute getIceControllingAttribute() {
        return (IceControllingAttribute) this.findAttribute(IceControllingAttribute.class);
    }

    public AlternateServerAttribute2 getAlternateServerAttribute() {
        return (AlternateServerAttribute2) this.findAttribute(AlternateServerAttribute2.class);
    }

    public DontFragmentAttribute getDontFragmentAttribute() {
        return (DontFragmentAttribute) this.findAttribute(DontFragmentAttribute.class);
    }

    public EvenPortAttribute getEvenPortAttribute() {
        return (EvenPortAttribute) this.findAttribute(EvenPortAttribute.class);
    }

    public RequestedTransportAttribute getRequestedTransportAttribute() {
        return (RequestedTransportAttribute) this.findAttribute(RequestedTransportAttribute.class);
    }

    public byte[] getTransactionIdBytes() {
        return this.transactionId;
    }

    public UnknownAttributes getUnknownAttributes() {
        return (UnknownAttributes) this.findAttribute(UnknownAttributes.class);
    }

    public XorMappedAddressAttribute getXorMappedAddressAttributeAlt() {
        return (XorMappedAddressAttribute) this.findAttribute(XorMappedAddressAttribute.class);
    }

    public UsernameAttribute2 getDataAttribute() {
        return (UsernameAttribute2) this.findAttribute(UsernameAttribute2.class);
    }

    public UseCandidateAttribute2 getPeerAddressAttribute() {
        return (UseCandidateAttribute2) this.findAttribute(UseCandidateAttribute2.class);
    }

    public XorPeerAddressAttribute getXorPeerAddressAttribute() {
        return (XorPeerAddressAttribute) this.findAttribute(XorPeerAddressAttribute.class);
    }

    public XorRelayedAddressAttribute getXorRelayedAddressAttribute() {
        return (XorRelayedAddressAttribute) this.findAttribute(XorRelayedAddressAttribute.class);
    }

    /**
     * The first byte is 1 for any type other than Request and Indication, otherwise 0. The second
     * byte is the method code, with 16 ORed in for any type other than Request and
     * SuccessResponse. Example: method 1 gives {0, 1} for Request, {1, 1} for SuccessResponse, {1,
     * 17} for ErrorResponse and {0, 17} for Indication, and parse decodes each back to the same
     * type.
     */
    private static byte[] buildHeaderBytes(byte methodType, MessageType messageType) {
        byte[] retval = new byte[2];
        if (!Asn1Cast.equalsNullSafe(messageType, MessageType.Request) && !Asn1Cast.equalsNullSafe(messageType, MessageType.Indication)) {
            retval[0] = 1;
        } else {
            retval[0] = 0;
        }

        if (!Asn1Cast.equalsNullSafe(messageType, MessageType.Request) && !Asn1Cast.equalsNullSafe(messageType, MessageType.SuccessResponse)) {
            retval[1] = (byte) (methodType | 16);
        } else {
            retval[1] = methodType;
        }

        return retval;
    }

    /**
     * Convenience overload that discards the consumed length.
     */
    public static Message parse(byte[] rawMessage) {
        IntHolder lengthRead = new IntHolder(0);
        Message message = Message.parse(rawMessage, lengthRead);
        lengthRead.getValue();
        return message;
    }

    /**
     * Returns null and sets lengthRead to 0 for null input, input shorter than 20 bytes, or a
     * first byte above 1. Otherwise lengthRead becomes 20 plus the declared body length before the
     * remaining checks run, so it stays set even when a later check returns null.
     */
    public static Message parse(byte[] rawMessage, IntHolder lengthRead) {
        if (rawMessage != null && ByteArrays.length(rawMessage) >= 20) {
            byte[] encodedType = ArrayCopy.subArray(rawMessage, 0, 2);
            if (ArrayCopy.toUnsignedInt(encodedType[0]) > 1) {
                lengthRead.setValue(0);
                return null;
            } else {
                // Only the low four bits of the second byte form the method code, so codes 1 to 15
                // survive a round trip through buildHeaderBytes. The bit worth 1 in the first byte
                // and the bit worth 16 in the second give the message type, with Request as the
                // default when both are clear.
                byte methodType = (byte) (encodedType[1] & 15);
                byte tempClass1 = (byte) (encodedType[0] & 1);
                byte tempClass2 = (byte) (encodedType[1] & 16);
                MessageType messageType = MessageType.Request;
                if (tempClass1 == 1 && tempClass2 == 0) {
                    messageType = MessageType.SuccessResponse;
                } else if (tempClass1 == 1 && tempClass2 == 16) {
                    messageType = MessageType.ErrorResponse;
                } else if (tempClass1 == 0 && tempClass2 == 16) {
                    messageType = MessageType.Indication;
                }

                int messageLength = ArrayCopy.readUnsignedShort(rawMessage, 2);
                lengthRead.setValue(20 + messageLength);
                // A declared body longer than the supplied bytes means the message is incomplete.
                // Bytes past the body are allowed, and lengthRead tells the caller where this
                // message ends.
                if (lengthRead.getValue() > ByteArrays.length(rawMessage)) {
                    return null;
                } else {
                    // Compares the header against the cookie byte by byte; any difference rejects
                    // the message.
                    byte[] magicCookie = ArrayCopy.subArray(rawMessage, 4, 4);

                    for (int i = 0; i < ByteArrays.length(Message.getMagicCookie()); ++i) {
                        if (Message.getMagicCookie()[i] != magicCookie[i]) {
                            return null;
                        }
                    }

                    byte[] transactionId = ArrayCopy.subArray(rawMessage, 8, 12);
                    // Null when no registered code matches methodType or the builder fails.
                    Message retval = Message.createMessage(methodType, messageType, transactionId);
                    if (retval == null) {
                        return null;
                    }
                    // Builders may generate a fresh transaction id, so the received one is set
                    // explicitly.
                    retval.setTransactionId(transactionId);
                    byte[] packedAttributes = ArrayCopy.subArray(rawMessage, 20, messageLength);
                    int offset = 0;

                    while (true) {
                        if (offset >= ByteArrays.length(packedAttributes)) {
                            return retval;
                        }

                        // The value readAttributeType returns for the bytes at offset is used as
                        // the attribute's body length. A negative value, or a body running past
                        // the declared message length, ends the loop and keeps the attributes read
                        // so far.
                        int attrLength = StunAttribute.readAttributeType(ArrayCopy.copyFrom(packedAttributes, offset));
                        if (attrLength < 0) {
                            return retval;
                        }

                        int attrActualLength = attrLength + 4;
                        if (attrActualLength > ByteArrays.length(packedAttributes) - offset) {
                            return retval;
                        }
                        // Example: at offset 12, an attribute with body length 5 has total length
                        // 9, so paddedLength is 21, rounded up to 24.
                        int paddedLength = offset + attrActualLength;

                        // Attributes are aligned on 4-byte boundaries.
                        while (paddedLength % 4 > 0) {
                            ++paddedLength;
                        }

                        // Copies the header and every earlier attribute, with the length field set
                        // to end at this attribute, and passes the copy to parseAttribute with the
                        // transaction id. This matches the bytes encode hashes for an integrity or
                        // fingerprint attribute. Example: an integrity attribute at offset 12 has
                        // total length 24, so the copy is 32 bytes long and its length field reads
                        // 36, as in encode.
                        byte[] tempLengthBytes = ArrayCopy.toBytes((short) paddedLength);
                        ByteBuffer tempLengthBuffer = new ByteBuffer(ArrayCopy.subArray(rawMessage, 0, 20 + offset));
                        tempLengthBuffer.removeRange(2, 2);
                        tempLengthBuffer.insertRange(2, tempLengthBytes);
                        byte[] attributeBytes = tempLengthBuffer.toArray();
                        StunAttribute attribute = StunAttribute.parseAttribute(ArrayCopy.subArray(packedAttributes, offset, attrActualLength), transactionId, attributeBytes);
                        // Attributes that parseAttribute cannot decode are skipped; if a class
                        // appears twice, addAttribute keeps only the later one.
                        if (attribute != null) {
                            retval.addAttribute(attribute);
                        }

                        // Moves past the attribute and its padding; in the example above, offset
                        // moves from 12 to 24.
                        offset += attrActualLength;

                        while (offset % 4 > 0) {
                            ++offset;
                        }
                    }
                }
            }
        } else {
            lengthRead.setValue(0);
            return null;
        }
    }

    /**
     * The registry is keyed by class name, so registering the same class again replaces its code
     * and builder.
     */
    static void registerMessage(Class messageType, byte message, MessageBuilder messageBuilder) {
        synchronized (Message.lock) {
            MapUtil.asMap(Message.registeredMessages).put(messageType.getName(), new MessageRegistration(message, messageBuilder));
        }

    }

    /**
     * Each typed public overload forwards to the package-private addAttribute below.
     */
    public void addAttribute(AlternateServerAttribute attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    /**
     * Removes every attribute of exactly the same class, stepping the index back after each
     * removal so the element that shifted into place is also checked, then appends the new one.
     * Re-adding a class therefore moves it to the end of the list, which sets its position in
     * encode.
     */
    void addAttribute(StunAttribute attribute) {
        for (int i = 0; i < CollectionUtils.count(this.getAttributes()); ++i) {
            if (Asn1Cast.equalsNullSafe((Object) ((StunAttribute) CollectionUtils.toList(this.getAttributes()).get(i)).getClass(), (Object) attribute.getClass())) {
                CollectionUtils.removeAt(this.getAttributes(), i);
                --i;
            }
        }

        this.getAttributes().add(attribute);
    }

    private void setAttributes(ArrayList value) {
        this.attributes = value;
    }

    public void addAttribute(ChangeRequestAttribute attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    public void addAttribute(ErrorCodeAttribute attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    public void addAttribute(ByteBlob attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    public void addAttribute(UsernameAttribute attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    public void addAttribute(ErrorAttribute attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    public void addAttribute(NonceAttribute attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    public void addAttribute(FingerprintAttribute attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    public void addAttribute(PriorityAttribute attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    public void addAttribute(UseCandidateAttribute attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    public void addAttribute(LifetimeAttribute attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    private static void setMagicCookie(byte[] value) {
        Message.magicCookie = value;
    }

    public void addAttribute(MappedAddressAttribute attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    public void addAttribute(MessageIntegrityAttribute attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    private void setMessageType(MessageType value) {
        this.messageType = value;
    }

    public void addAttribute(IceControlledAttribute attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    public void addAttribute(IceControllingAttribute attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    public void addAttribute(AlternateServerAttribute2 attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    public void addAttribute(DontFragmentAttribute attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    public void addAttribute(EvenPortAttribute attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    public void addAttribute(RequestedTransportAttribute attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    private void setTransactionId(byte[] value) {
        this.transactionId = value;
    }

    public void addAttribute(UnknownAttributes attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    public void addAttribute(UseCandidateAttribute2 attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    public void addAttribute(UsernameAttribute2 attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    public void addAttribute(XorMappedAddressAttribute attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    public void addAttribute(XorPeerAddressAttribute attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    public void addAttribute(XorRelayedAddressAttribute attribute) {
        this.addAttribute((StunAttribute) attribute);
    }

    /**
     * Rejects any transaction id that is not exactly 12 bytes and rethrows that exception
     * unchecked; each message starts with an empty attribute list.
     */
    protected Message(MessageType messageType, byte[] transactionId) {
        try {
            if (ByteArrays.length(transactionId) != 12) {
                throw new Exception("transactionId must be exactly 12 bytes.");
            } else {
                this.setMessageType(messageType);
                this.setTransactionId(transactionId);
                this.setAttributes(new ArrayList());
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Checks only the exact class name, without the superclass walk that getMessageTypeByClass
     * does.
     */
    static boolean isRegistered(Class type) {
        synchronized (Message.lock) {
            return MapUtil.containsKey(Message.registeredMessages, type.getName());
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Declared above the static block so the map and the lock already exist when its
     * registerMessage calls run, since static initializers run in textual order.
     */
    private static HashMap registeredMessages = new HashMap();
    /**
     * Guards every read and write of registeredMessages.
     */
    private static Object lock = new Object();

    static {
        // Sets the cookie and registers ten base classes, each with its builder, under the
        // distinct codes 1, 3, 4, 6, 7, 8, 9, 10, 11 and 12. All of this runs when the class is
        // first initialized, before any parse or encode.
        Message.setMagicCookie(new byte[]{33, 18, -92, 66});
        Message.registerMessage(IndicationBase.class, (byte) 1, new BindingMessageFactory());
        Message.registerMessage(StunMessageBase.class, (byte) 3, new StandardMessageFactory());
        Message.registerMessage(DataRequest.class, (byte) 4, new DataMessageFactory());
        Message.registerMessage(ChannelDataResponse.class, (byte) 6, new DataIndicationFactory());
        Message.registerMessage(AllocateRequest.class, (byte) 7, new SendIndicationFactory());
        Message.registerMessage(RefreshRequest.class, (byte) 8, new RefreshMessageFactory());
        Message.registerMessage(DataIndication.class, (byte) 9, new ChannelDataFactory());
        Message.registerMessage(ChannelBindRequest.class, (byte) 10, new ChannelBindFactory());
        Message.registerMessage(ChannelDataIndication.class, (byte) 11, new AllocateMessageFactory());
        Message.registerMessage(ChannelDataMessage.class, (byte) 12, new SharedSecretMessageFactory());
    }

    /**
     * Has no initializer, so the value set in the static block above is kept.
     */
    private static byte[] magicCookie;
    private MessageType messageType;
    private ArrayList attributes;
    private byte[] transactionId;
}
