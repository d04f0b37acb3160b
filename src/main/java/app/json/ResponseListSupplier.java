/*
 * Supplies a new empty NotifyMessage to parseResponses to fill, or null if creating it throws.
 */
package app.json;

import codec.binary.ObjectFactory;

final class ResponseListSupplier extends ObjectFactory {
public NotifyMessage getEncoded() {
try{
return MessageCodec.newResponse();
}catch(java.lang.Exception e){
return null;
}
}
@Override
public Object getContentBytes() {
return getEncoded();
}
}
