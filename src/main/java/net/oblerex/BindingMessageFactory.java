/*
 * Registered in Message's static block for method code 1; builds through
 * Message.createBindingMessage and turns any exception into a null result.
 */
package net.oblerex;

final class BindingMessageFactory extends MessageBuilder {
    @Override
    public Message build(RawMessageHeader header){
        try {
            return Message.createBindingMessage(header);
        } catch (Exception ex) {
            return null;
        }
        
    }
}
