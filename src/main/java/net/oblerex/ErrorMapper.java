package net.oblerex;

import java.util.HashMap;

/**
 * Base of every STUN error exception. Its registry maps each error-response code to the parser
 * that builds the matching exception from the response, and each exception class back to its code.
 */
public class ErrorMapper extends Exception
{
    private static final long serialVersionUID = 1L;
    private static HashMap<Integer, ErrorParser> parsers = new HashMap<>();
    private static HashMap<String, Integer> codes = new HashMap<>();

    static
    {
        register(300, ErrorCodeException2.class, new AAttributeParser());
        register(400, MessageFormatException.class, new BAttributeParser());
        register(401, UnauthorizedException.class, new CAttributeParser());
        register(403, StunProtocolException.class, new DAttributeParser());
        register(420, UnknownAttributeException2.class, new PAttributeParser());
        register(437, AttributeParseException.class, new QAttributeParser2());
        register(438, NonceRealmException.class, new RAttributeParser2());
        register(440, UnknownAttributeException.class, new SAttributeParser2());
        register(441, StunAttributeException.class, new TAttributeParser());
        register(442, AttributeException2.class, new UAttributeParser());
        register(443, MessageException.class, new VAttributeParser());
        register(486, StunTimeoutException.class, new WAttributeParser2());
        register(487, IceConflictException.class, new XAttributeParser2());
        register(500, StunValueException.class, new YAttributeParser());
        register(508, AttributeException.class, new ZAttributeParser());
    }

    public ErrorMapper(String message)
    {
        super(message);
    }

    static void register(int code, Class type, ErrorParser parser)
    {
        synchronized (parsers)
        {
            parsers.put(code, parser);
            codes.put(type.getName(), code);
        }
    }

    /**
     * Returns 0 for a class that has no code.
     */
    public static int codeForType(Class type)
    {
        synchronized (parsers)
        {
            Integer code = codes.get(type.getName());
            return code == null ? 0 : code;
        }
    }

    /**
     * Returns null for a code that has no parser.
     */
    public static ErrorMapper fromCode(int code, Message response)
    {
        ErrorParser parser;
        synchronized (parsers)
        {
            parser = parsers.get(code);
        }
        return parser == null ? null : parser.parse(new MessageEnvelope(response));
    }

    // The reason phrase of the response's ERROR-CODE, or null.
    private static String reason(MessageEnvelope envelope)
    {
        ErrorAttribute error = envelope.getMessage().getRealmAttribute();
        return error == null ? null : error.getReason();
    }

    static ErrorMapper parseA(MessageEnvelope e) { return new ErrorCodeException2(reason(e), e.getMessage().getIceControlAttribute()); }
    static ErrorMapper parseB(MessageEnvelope e) { return new MessageFormatException(reason(e)); }
    static ErrorMapper parseC(MessageEnvelope e) { return new UnauthorizedException(reason(e), e.getMessage().getIceControlledAttribute(), e.getMessage().getAlternateServerAttribute()); }
    static ErrorMapper parseD(MessageEnvelope e) { return new StunProtocolException(reason(e)); }
    static ErrorMapper parseP(MessageEnvelope e) { return new UnknownAttributeException2(reason(e), e.getMessage().getUnknownAttributes()); }
    static ErrorMapper parseQ(MessageEnvelope e) { return new AttributeParseException(reason(e)); }
    static ErrorMapper parseR(MessageEnvelope e) { return new NonceRealmException(reason(e), e.getMessage().getIceControlledAttribute(), e.getMessage().getAlternateServerAttribute()); }
    static ErrorMapper parseS(MessageEnvelope e) { return new UnknownAttributeException(reason(e)); }
    static ErrorMapper parseT(MessageEnvelope e) { return new StunAttributeException(reason(e)); }
    static ErrorMapper parseU(MessageEnvelope e) { return new AttributeException2(reason(e)); }
    static ErrorMapper parseV(MessageEnvelope e) { return new MessageException(reason(e)); }
    static ErrorMapper parseW(MessageEnvelope e) { return new StunTimeoutException(reason(e)); }
    static ErrorMapper parseX(MessageEnvelope e) { return new IceConflictException(reason(e), e.getMessage().getPriorityAttribute(), e.getMessage().getUseCandidateAttribute()); }
    static ErrorMapper parseY(MessageEnvelope e) { return new StunValueException(reason(e)); }
    static ErrorMapper parseZ(MessageEnvelope e) { return new AttributeException(reason(e)); }
}
