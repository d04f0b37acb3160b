/*
 * Forwards each parsed field of a listed message to applyMessageField, ignoring any Exception it
 * throws.
 */
package app.json;

import codec.binary.Listener;

final class MessageListSetter extends Listener {
public void apply(Message msg, String field, String content) {
try{
MessageCodec.applyMessageField(msg, field, content);
}catch(java.lang.Exception e){
}
}
@Override
public void onEvent(Object subject, String name, String data) {
apply((Message) subject, name, data);
}
}
