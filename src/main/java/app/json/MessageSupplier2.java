/*
 * Supplies a new empty Message for parseMessages to fill, or null if creating it throws.
 */
package app.json;

import codec.binary.ObjectFactory;

final class MessageSupplier2 extends ObjectFactory {
public Message getEncoded() {
try{
return MessageCodec.newMessage();
}catch(java.lang.Exception e){
return null;
}
}
@Override
public Object getContentBytes() {
return getEncoded();
}
}
