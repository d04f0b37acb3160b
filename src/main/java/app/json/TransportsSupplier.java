/*
 * Supplies a new empty TopicFilter to parseTransports to fill, or null if creating it throws.
 */
package app.json;

import codec.binary.ObjectFactory;

final class TransportsSupplier extends ObjectFactory {
public TopicFilter getEncoded() {
try{
return MessageCodec.newTransports();
}catch(java.lang.Exception e){
return null;
}
}
@Override
public Object getContentBytes() {
return getEncoded();
}
}
