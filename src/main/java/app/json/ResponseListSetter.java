/*
 * Forwards each parsed field of a listed response to applyResponseField, ignoring any Exception it
 * throws.
 */
package app.json;

import codec.binary.Listener;

final class ResponseListSetter extends Listener {
public void apply(NotifyMessage msg, String field, String content) {
try{
MessageCodec.applyResponseField(msg, field, content);
}catch(java.lang.Exception e){
}
}
@Override
public void onEvent(Object subject, String name, String data) {
apply((NotifyMessage) subject, name, data);
}
}
