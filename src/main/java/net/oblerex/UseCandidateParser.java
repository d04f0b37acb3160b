/*
 * Decodes a use-candidate attribute through StunAttribute, and any exception becomes a null
 * result.
 */
package net.oblerex;

final class UseCandidateParser extends AttributeParser {
    @Override
    public StunAttribute parse(ParsedParts parts) {
        try {
            return StunAttribute.decodeUseCandidate(parts);
        } catch (Exception e) {
            return null;
        }
    }
}
