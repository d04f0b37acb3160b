/*
 * Turns STUN error responses into typed exceptions. The static block fills two tables: error code
 * to ErrorParser, and exception class name to code. fromCode looks up the parser for a code and
 * hands it the response wrapped in a MessageEnvelope. The parsers build their exceptions through
 * the static parse methods at the bottom, each of which takes the reason text and any attributes
 * its exception carries. codeForType answers the reverse lookup.
 */
package net.oblerex;

import java.util.HashMap;

/**
 * Base of every STUN error exception. Its registry maps each error-response code to the parser
 * that builds the matching exception from the response, and each exception class back to its code.
 */
public class ErrorMapper extends Exception
{
    private static final long serialVersionUID = 1L;
    /**
     * The parsers map also serves as the lock for both maps, in register and in both lookups.
     */
    private static HashMap<Integer, ErrorParser> parsers = new HashMap<>();
    /**
     * The map is keyed by class name, so a lookup matches the exact name.
     */
    private static HashMap<String, Integer> codes = new HashMap<>();

    static
    {
        // Each line pairs a code with its exception class and the parser that builds it; for
        // example, 438 goes to NonceRealmException through StaleNonceParser.
        register(300, ErrorCodeException2.class, new TryAlternateParser());
        register(400, MessageFormatException.class, new BadRequestParser());
        register(401, UnauthorizedException.class, new UnauthorizedParser());
        register(403, StunProtocolException.class, new ForbiddenParser());
        register(420, UnknownAttributeException2.class, new UnknownAttributeParser());
        register(437, AttributeParseException.class, new AllocationMismatchParser());
        register(438, NonceRealmException.class, new StaleNonceParser());
        register(440, UnknownAttributeException.class, new AddressFamilyNotSupportedParser());
        register(441, StunAttributeException.class, new WrongCredentialsParser());
        register(442, AttributeException2.class, new UnsupportedTransportProtocolParser());
        register(443, MessageException.class, new PeerAddressFamilyMismatchParser());
        register(486, StunTimeoutException.class, new AllocationQuotaReachedParser());
        register(487, IceConflictException.class, new RoleConflictParser());
        register(500, StunValueException.class, new ServerErrorParser());
        register(508, AttributeException.class, new InsufficientCapacityParser());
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
            // Registering a code again replaces its parser, but the earlier class still maps to
            // that code.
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
            // A subclass of a registered class has a different name and so gets 0.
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
            // The lock covers only the lookup; parsing runs outside it.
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

    /**
     * Every parse method takes its reason from the response's ERROR-CODE through reason, which may
     * be null.
     */
    static ErrorMapper parseTryAlternate(MessageEnvelope e) { return new ErrorCodeException2(reason(e), e.getMessage().getIceControlAttribute()); }
    static ErrorMapper parseBadRequest(MessageEnvelope e) { return new MessageFormatException(reason(e)); }
    /**
     * The 401 exception, like the 438 one, also receives the getIceControlledAttribute and
     * getAlternateServerAttribute values.
     */
    static ErrorMapper parseUnauthorized(MessageEnvelope e) { return new UnauthorizedException(reason(e), e.getMessage().getIceControlledAttribute(), e.getMessage().getAlternateServerAttribute()); }
    static ErrorMapper parseForbidden(MessageEnvelope e) { return new StunProtocolException(reason(e)); }
    /**
     * The 420 exception also receives the response's unknown-attribute list.
     */
    static ErrorMapper parseUnknownAttribute(MessageEnvelope e) { return new UnknownAttributeException2(reason(e), e.getMessage().getUnknownAttributes()); }
    static ErrorMapper parseAllocationMismatch(MessageEnvelope e) { return new AttributeParseException(reason(e)); }
    static ErrorMapper parseStaleNonce(MessageEnvelope e) { return new NonceRealmException(reason(e), e.getMessage().getIceControlledAttribute(), e.getMessage().getAlternateServerAttribute()); }
    static ErrorMapper parseAddressFamilyNotSupported(MessageEnvelope e) { return new UnknownAttributeException(reason(e)); }
    static ErrorMapper parseWrongCredentials(MessageEnvelope e) { return new StunAttributeException(reason(e)); }
    static ErrorMapper parseUnsupportedTransportProtocol(MessageEnvelope e) { return new AttributeException2(reason(e)); }
    static ErrorMapper parsePeerAddressFamilyMismatch(MessageEnvelope e) { return new MessageException(reason(e)); }
    static ErrorMapper parseAllocationQuotaReached(MessageEnvelope e) { return new StunTimeoutException(reason(e)); }
    /**
     * The 487 exception also receives the getPriorityAttribute and getUseCandidateAttribute
     * values.
     */
    static ErrorMapper parseRoleConflict(MessageEnvelope e) { return new IceConflictException(reason(e), e.getMessage().getPriorityAttribute(), e.getMessage().getUseCandidateAttribute()); }
    static ErrorMapper parseServerError(MessageEnvelope e) { return new StunValueException(reason(e)); }
    static ErrorMapper parseInsufficientCapacity(MessageEnvelope e) { return new AttributeException(reason(e)); }
}
