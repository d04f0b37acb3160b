/*
 * Registered in Message's static block for method code 4; builds through Message.createDataMessage
 * and turns any exception into null.
 */
package net.oblerex;

final class DataMessageFactory extends MessageBuilder {
    @Override
    public Message build(RawMessageHeader header){
        try {
            return Message.createDataMessage(header);
        } catch (Exception ex) {
            return null;
        }
        
    }
}
