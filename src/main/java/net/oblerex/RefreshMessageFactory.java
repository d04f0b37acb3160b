/*
 * Registered in Message's static block for method code 8; builds through
 * Message.createRefreshMessage and turns any exception into a null result.
 */
package net.oblerex;

final class RefreshMessageFactory extends MessageBuilder {
    @Override
    public Message build(RawMessageHeader header){
        try {
            return Message.createRefreshMessage(header);
        } catch (Exception ex) {
            return null;
        }
        
    }
}
