/*
 * Base for attributes that can be encoded, plus a static registry that maps each attribute class
 * name to a two-byte type and a parser. The static block fills the registry. parseAttribute splits
 * raw bytes into type and value, and createAttribute scans the registry for a binding with equal
 * type bytes and lets that binding's parser build the instance. On the way out, encode gets the
 * class's type from getTypeBytes, which walks up superclasses, then writes the type, the body
 * length and the body padded to four bytes. Every registry access is synchronized on the single
 * lock object.
 */
package net.oblerex;

import java.util.HashMap;
import java.util.Iterator;

abstract class StunAttribute
{
    /**
     * Keyed by Class.getName() with ParserBinding values, so registering a class again replaces
     * its earlier binding. It is declared above the static block because registerAttribute, called
     * from there, needs it already set.
     */
    private static HashMap registry = new HashMap();
    private static Object lock = new Object();

    /**
     * Java runs static initializers in text order. The zero constants set here go into fields
     * declared further down with no initializers; giving one of those declarations an initializer
     * would overwrite the value set here.
     */
    static
    {
        setZeroIpv4Bytes(new byte[]
        { 0, 0, 0, 0 });
        setZeroAddress("0.0.0.0");
        setZeroIpv6Bytes(new byte[]
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        setEmptyText("");

        // The boolean picks the first type byte (0x00 when true, 0x80 when false) and the byte
        // given is the second. Matching compares both bytes, so a second byte used twice, as 0x22
        // and 0x2a are, stays distinct through the differing first byte.
        StunAttribute.registerAttribute(MappedAddressAttribute.class, true, (byte) 0x01, new MappedAddressParser());
        StunAttribute.registerAttribute(LifetimeAttribute.class, true, (byte) 0x0d, new LifetimeParser());
        StunAttribute.registerAttribute(EvenPortAttribute.class, true, (byte) 0x22, new ReservationTokenParser());
        StunAttribute.registerAttribute(RequestedTransportAttribute.class, false, (byte) 0x22, new SoftwareParser());
        StunAttribute.registerAttribute(DontFragmentAttribute.class, true, (byte) 0x19, new RequestedTransportParser());

        StunAttribute.registerAttribute(MessageIntegrityAttribute.class, true, (byte) 0x08, new MessageIntegrityParser());
        StunAttribute.registerAttribute(ErrorAttribute.class, true, (byte) 0x09, new ErrorCodeParser());
        StunAttribute.registerAttribute(ErrorCodeAttribute.class, true, (byte) 0x2a, new ConnectionIdParser());
        StunAttribute.registerAttribute(ChangeRequestAttribute.class, true, (byte) 0x0c, new ChannelNumberParser());
        StunAttribute.registerAttribute(NonceAttribute.class, true, (byte) 0x18, new EvenPortParser());
        StunAttribute.registerAttribute(UnknownAttributes.class, true, (byte) 0x0a, new UnknownAttributesParser());

        StunAttribute.registerAttribute(PriorityAttribute.class, false, (byte) 0x29, new IceControlledParser());
        StunAttribute.registerAttribute(UseCandidateAttribute.class, false, (byte) 0x2a, new IceControllingParser());
        StunAttribute.registerAttribute(IceControlledAttribute.class, true, (byte) 0x15, new NonceParser());
        StunAttribute.registerAttribute(IceControllingAttribute.class, true, (byte) 0x24, new PriorityParser());
        StunAttribute.registerAttribute(UseCandidateAttribute2.class, true, (byte) 0x25, new UseCandidateParser());

        StunAttribute.registerAttribute(XorMappedAddressAttribute.class, true, (byte) 0x20, new XorMappedAddressParser());
        StunAttribute.registerAttribute(ByteBlob.class, true, (byte) 0x13, new DataParser());
        StunAttribute.registerAttribute(AlternateServerAttribute2.class, true, (byte) 0x14, new RealmParser());

        StunAttribute.registerAttribute(FingerprintAttribute.class, false, (byte) 0x28, new FingerprintParser());

        StunAttribute.registerAttribute(UsernameAttribute2.class, true, (byte) 0x06, new UsernameParser());
        StunAttribute.registerAttribute(UsernameAttribute.class, true, (byte) 0x1a, new DontFragmentParser());

        StunAttribute.registerAttribute(AlternateServerAttribute.class, false, (byte) 0x23, new AlternateServerDecoder());

        StunAttribute.registerAttribute(XorPeerAddressAttribute.class, true, (byte) 0x12, new XorPeerAddressParser());
        StunAttribute.registerAttribute(XorRelayedAddressAttribute.class, true, (byte) 0x16, new XorRelayedAddressParser());
    }

    /**
     * A linear scan of every binding, done while holding the lock. The parser also runs inside the
     * lock, so parsing by different threads is serialized. HashMap order is unspecified, but among
     * the pairs registered in the static block at most one can match.
     */
    public static StunAttribute createAttribute(byte attributeByte1, byte attributeByte2, byte[] attributeData,
            byte[] messageLength, byte[] messageCookie)
    {
        synchronized (StunAttribute.lock)
        {
            byte[] typeBytes = new byte[] { attributeByte1, attributeByte2 };

            Iterator iter = codec.binary.MapUtil.keySet(StunAttribute.registry).iterator();

            while (iter.hasNext())
            {
                String key = (String) iter.next();
                ParserBinding binding = (ParserBinding) codec.binary.MapUtil.asMap(StunAttribute.registry).get(key);

                if (codec.binary.ArrayCopy.contentEquals(binding.getData(), typeBytes))
                {
                    AttributeParser parser = binding.getParser();
                    // The value bytes travel with the message length and cookie arrays in one
                    // ParsedParts, and the parser's result is returned as is, including null.
                    return parser.parse(new ParsedParts(attributeData, messageLength, messageCookie));
                }
            }

            // Reached when no registered type matches both bytes.
            return null;
        }
    }

    /**
     * Called from AlternateServerDecoder, which catches any exception thrown here and returns null
     * instead.
     */
    static StunAttribute decodeAlternateServer(ParsedParts p)
    {
        return AlternateServerAttribute.parse(p.getThirdPart());
    }

    static StunAttribute decodeChannelNumber(ParsedParts p)
    {
        return ChangeRequestAttribute.parse(p.getThirdPart());
    }

    static StunAttribute decodeConnectionId(ParsedParts p)
    {
        return ErrorCodeAttribute.parse(p.getThirdPart());
    }

    static StunAttribute decodeData(ParsedParts p)
    {
        return ByteBlob.parse(p.getThirdPart());
    }

    static StunAttribute decodeDontFragment(ParsedParts p)
    {
        return UsernameAttribute.parse(p.getThirdPart());
    }

    static StunAttribute decodeErrorCode(ParsedParts p)
    {
        return ErrorAttribute.parse(p.getThirdPart());
    }

    static StunAttribute decodeEvenPort(ParsedParts p)
    {
        return NonceAttribute.parse(p.getThirdPart());
    }

    /**
     * Like decodeMessageIntegrity, this passes the first part as well as the third to a create
     * method.
     */
    static StunAttribute decodeFingerprint(ParsedParts p)
    {
        return FingerprintAttribute.create(p.getThirdPart(), p.getFirstPart());
    }

    static StunAttribute decodeIceControlled(ParsedParts p)
    {
        return PriorityAttribute.parse(p.getThirdPart());
    }

    static StunAttribute decodeIceControlling(ParsedParts p)
    {
        return UseCandidateAttribute.parse(p.getThirdPart());
    }

    static StunAttribute decodeLifetime(ParsedParts p)
    {
        return LifetimeAttribute.parse(p.getThirdPart());
    }

    static StunAttribute decodeMappedAddress(ParsedParts p)
    {
        return MappedAddressAttribute.parse(p.getThirdPart());
    }

    static StunAttribute decodeMessageIntegrity(ParsedParts p)
    {
        return MessageIntegrityAttribute.create(p.getThirdPart(), p.getFirstPart());
    }

    static StunAttribute decodeNonce(ParsedParts p)
    {
        return IceControlledAttribute.parse(p.getThirdPart());
    }

    static StunAttribute decodePriority(ParsedParts p)
    {
        return IceControllingAttribute.parse(p.getThirdPart());
    }

    static StunAttribute decodeRealm(ParsedParts p)
    {
        return AlternateServerAttribute2.parse(p.getThirdPart());
    }

    static StunAttribute decodeRequestedTransport(ParsedParts p)
    {
        return DontFragmentAttribute.parse(p.getThirdPart());
    }

    static StunAttribute decodeReservationToken(ParsedParts p)
    {
        return EvenPortAttribute.parse(p.getThirdPart());
    }

    static StunAttribute decodeSoftware(ParsedParts p)
    {
        return RequestedTransportAttribute.parse(p.getThirdPart());
    }

    static StunAttribute decodeUnknownAttributes(ParsedParts p)
    {
        return UnknownAttributes.parse(p.getThirdPart());
    }

    static StunAttribute decodeUseCandidate(ParsedParts p)
    {
        return UseCandidateAttribute2.parse(p.getThirdPart());
    }

    static StunAttribute decodeUsername(ParsedParts p)
    {
        return UsernameAttribute2.parse(p.getThirdPart());
    }

    /**
     * The three XOR address helpers also pass the second part to parse, next to the value bytes.
     */
    static StunAttribute decodeXorMappedAddress(ParsedParts p)
    {
        return XorMappedAddressAttribute.parse(p.getThirdPart(), p.getSecondPart());
    }

    static StunAttribute decodeXorPeerAddress(ParsedParts p)
    {
        return XorPeerAddressAttribute.parse(p.getThirdPart(), p.getSecondPart());
    }

    static StunAttribute decodeXorRelayedAddress(ParsedParts p)
    {
        return XorRelayedAddressAttribute.parse(p.getThirdPart(), p.getSecondPart());
    }

    private static String zeroAddress;

    protected static String getZeroAddress()
    {
        return zeroAddress;
    }

    /**
     * The getters return the shared arrays themselves, not copies, so writing into a returned
     * array changes the fallback for every attribute.
     */
    private static byte[] zeroIpv4Bytes;

    protected static byte[] getZeroIpv4Bytes()
    {
        return zeroIpv4Bytes;
    }

    private static String emptyText;

    protected static String getEmptyText()
    {
        return emptyText;
    }

    private static byte[] zeroIpv6Bytes;

    protected static byte[] getZeroIpv6Bytes()
    {
        return zeroIpv6Bytes;
    }

    public byte[] encode()
    {
        codec.binary.ByteBuffer buffer = new codec.binary.ByteBuffer();
        // encodeBody runs before the type lookup, so the body is built even when the type check
        // below then throws.
        byte[] bodyBytes = encodeBody();
        byte[] typeBytes = getTypeBytes(this.getClass());

        if (typeBytes == null)
        {
            // If getTypeBytes finds no type for the class or any superclass, encode fails with
            // this exception and writes nothing.
            throw throwUnchecked(new Exception("Attribute type unknown. See STUNAttribute.RegisterAttribute to register the attribute type."));
        }

        buffer.write(typeBytes);

        int attributeLength = 0;

        if (bodyBytes != null)
        {
            attributeLength = codec.binary.ByteArrays.length(bodyBytes);
        }

        // The length field holds the unpadded body size; a null body writes length 0 and no
        // padding.
        buffer.write(codec.binary.ArrayCopy.toShortBytes(attributeLength));

        if (bodyBytes != null)
        {
            buffer.write(bodyBytes);

            // Align on four-byte boundary.

            while (buffer.size() % 4 > 0)
            {
                // The padding counts the whole buffer, header included, which comes to the same
                // thing as padding the body because the header is 4 bytes. Example: a 5-byte body
                // gives 9 bytes, padded with 3 zeros to 12, while the length field still says 5.
                buffer.write((byte) 0);
            }
        }

        return buffer.toByteArray();
    }

    static short readAttributeType(byte[] attributeBytes)
    {
        // Arrays under four bytes return -1; otherwise the result is the 16-bit value read at
        // offsets 2 and 3.
        if (codec.binary.ByteArrays.length(attributeBytes) < 4)
        {
            return -1;
        }

        return codec.binary.ArrayCopy.readShort(attributeBytes, 2);
    }

    /**
     * Looks up the exact class first. If it is absent, this recurses into the superclass after
     * releasing the lock and ends with null past Object. A subclass of a registered class
     * therefore encodes with its ancestor's type bytes.
     */
    public static byte[] getTypeBytes(Class attributeClass)
    {
        synchronized (StunAttribute.lock)
        {
            codec.binary.DecodeCallback cb = new codec.binary.DecodeCallback(null);
            // lookup reports presence and stores any binding in cb; the binding is only used when
            // exists is true.
            boolean exists = codec.binary.MapUtil.lookup(StunAttribute.registry, attributeClass.getName(), cb);

            ParserBinding binding = (ParserBinding) cb.getValue();

            if (exists)
            {
                return binding.getData();
            }
        }

        Class baseClass = attributeClass.getSuperclass();

        if (baseClass != null)
        {
            return getTypeBytes(baseClass);
        }
        else
        {
            return null;
        }
    }

    abstract byte[] encodeBody();

    public static StunAttribute parseAttribute(byte[] attributeData, byte[] messageLength, byte[] messageCookie)
    {
        byte[] typeBytes = codec.binary.ArrayCopy.copyRange(attributeData, 0, 2);
        // Reads bytes 0–1 as the type and bytes 2–3 as the unsigned value length, which sizes the
        // copy that starts at offset 4. Padding after the value is never read.
        byte[] valueBytes = codec.binary.ArrayCopy.copyRange(attributeData, 4, codec.binary.ArrayCopy.readUnsignedShort(attributeData, 2));
        StunAttribute attr = StunAttribute.createAttribute(typeBytes[0], typeBytes[1], valueBytes, messageLength, messageCookie);

        // Gives null both when no binding matches and when the matching parser itself returns
        // null.
        if (attr != null)
        {
            return attr;
        }
        else
        {
            return null;
        }
    }

    static void registerAttribute(Class attributeClass, boolean mandatory, byte unknownAttributeByte,
            AttributeParser parser)
    {
        synchronized (StunAttribute.lock)
        {
            // Example: registerAttribute(X.class, false, 0x23, p) stores {0x80, 0x23}; with true
            // it would store {0x00, 0x23}.
            byte typeByte = mandatory ? (byte) (0 & 255) : (byte) (128 & 255);
            byte[] typeBytes = new byte[] { typeByte, unknownAttributeByte };

            codec.binary.MapUtil.asMap(StunAttribute.registry).put(attributeClass.getName(),
                    new ParserBinding(typeBytes, parser));
        }
    }

    private static void setZeroAddress(String value)
    {
        zeroAddress = value;
    }

    private static void setZeroIpv4Bytes(byte[] value)
    {
        zeroIpv4Bytes = value;
    }

    private static void setEmptyText(String value)
    {
        emptyText = value;
    }

    private static void setZeroIpv6Bytes(byte[] value)
    {
        zeroIpv6Bytes = value;
    }

    protected StunAttribute()
    {
        super();
    }

    /**
     * Reports only an exact class-name entry, without the superclass walk getTypeBytes does.
     */
    static boolean isRegistered(Class attributeClass)
    {
        synchronized (StunAttribute.lock)
        {
            return codec.binary.MapUtil.containsKey(StunAttribute.registry, attributeClass.getName());
        }
    }

    /**
     * Applies XOR mask for STUN attributes that need it.
     * 
     * @param v The attribute's value.
     * @param transactionId The message's transaction ID.
     */
    static void applyXorMask(byte[] v, byte[] transactionId)
    {
        int i = 0;

        // XORs each leading byte with the same-index cookie byte, so v must be at least as long as
        // the cookie.
        while (i < codec.binary.ByteArrays.length(Message.getMagicCookie()))
        {
            v[i] = (byte) ((v[i] & 255) ^ (Message.getMagicCookie()[i] & 255));
            i = i + 1;
        }

        // When v is longer than the cookie, the bytes right after the cookie span are XORed with
        // the transaction ID in order. Example: with a 4-byte cookie and a 12-byte ID, a 16-byte
        // value gets bytes 0–3 from the cookie and bytes 4–15 from the ID, so a longer v must hold
        // the whole ID span. Applying the method twice restores the original bytes.
        if (codec.binary.ByteArrays.length(v) > codec.binary.ByteArrays.length(Message.getMagicCookie()))
        {
            i = 0;

            while (i < codec.binary.ByteArrays.length(transactionId))
            {
                v[i + codec.binary.ByteArrays.length(Message.getMagicCookie())] = (byte) ((v[i + codec.binary.ByteArrays.length(Message.getMagicCookie())] & 255) ^ (transactionId[i] & 255));
                i = i + 1;
            }
        }
    }

    static void xorWithMask(byte[] value, byte[] mask)
    {
        int i = 0;

        // Each byte is XORed with the same-index magic cookie byte, so value must be no longer
        // than the cookie.
        while (i < codec.binary.ByteArrays.length(value))
        {
            value[i] = (byte) ((value[i] & 255) ^ (Message.getMagicCookie()[i] & 255));

            i++;
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
