/*
 * Base class that sends batches of messages as HTTP POST requests and turns replies into
 * ErrorResponse objects. Subclasses supply transmit, transmitAsync and close, and can use
 * buildRequest and buildResponse to convert in both directions. These two are linked by the
 * RequestOptions stored under requestArgsKey. sendSync and sendAsync fire the request-created hook
 * before sending and the response-received hook after a reply without an exception. They report
 * transport exceptions inside an ErrorResponse instead of throwing. The async path parks the
 * caller's callback on the request under callbackKey, and CallbackRelay routes the reply to
 * handleCallback.
 */
package app.json;

import codec.binary.Callback2;
import codec.binary.FetchResult;
import codec.binary.HttpMethod;
import codec.binary.MapUtil;
import codec.binary.Messages;
import codec.binary.ResponseHandler;
import java.util.Set;

public abstract class TransferService {
    private String callbackKey = "fm.welbevia.messageTransfer.callback";
    private String requestArgsKey = "fm.welbevia.messageTransfer.requestArgs";

    public ErrorResponse buildResponse(FetchResult response) {
        // Reads back the RequestOptions that buildRequest stored on the handler, so it expects a
        // response whose callback handler was built there.
        RequestOptions request = (RequestOptions)response.getCallback().getDynamicValue(requestArgsKey);
        
        ErrorResponse appResponse = new ErrorResponse(request);
        appResponse.setException(response.getError());
        appResponse.setHeaders(response.getHeaders());
        
        // A text body takes precedence, and binary data is not read when a message string is
        // present.
        if(!Messages.isNullOrEmpty(response.getMessage())) {
            appResponse.setMessages(Message.fromJsonMultiple(response.getMessage()));
            return appResponse;
        }
        
        if(response.getData() != null)
            appResponse.setMessages(Message.fromBinaryMultiple(response.getData()));
        
        return appResponse;
    }
    
    public ResponseHandler buildRequest(RequestOptions appRequest) {
        ResponseHandler request = new ResponseHandler();
        request.setMethod(HttpMethod.Post);
        request.setUrl(appRequest.getUrl());
        request.setTimeout(appRequest.getTimeout());
        request.setSender(appRequest.getSender());
        request.setOnRequestCreated(appRequest.getOnHttpRequestCreated());
        request.setOnResponseReceived(appRequest.getOnHttpResponseReceived());
        request.setSynchronous(appRequest.getSynchronous());

        // keep the original request arguments so the response can be matched back to them
        request.setDynamicValue(requestArgsKey, appRequest);

        for(String header: (Set<String>)MapUtil.getKeys(appRequest.getHeaders())) {
            MapUtil.asMap(request.getHeaders()).put(header, MapUtil.asMap(appRequest.getHeaders()).get(header));
        }

        // Text content and a JSON content type are always set. For binary requests, the binary
        // body is added and Content-Type is overwritten, which also replaces any Content-Type
        // copied from the options' headers.
        request.setTextContent(Message.toJsonMultiple(appRequest.getMessages()));
        MapUtil.asMap(request.getHeaders()).put("Content-Type", "application/json");
        if(appRequest.isBinary()) {
            request.setBinaryContent(Message.toBinaryMultiple(appRequest.getMessages()));
            MapUtil.asMap(request.getHeaders()).put("Content-Type", "application/octet-stream");
        }

        return request;
    }
    
    private static void fireBeforeSend(RequestOptions request) {
        if(request.getOnRequestCreated() != null) {
            SendResult e = new SendResult();
            e.setMessages(request.getMessages());
            e.setResult(request.getSender());
            request.getOnRequestCreated().invoke(e);
        }
    }

    private static void fireAfterReceive (ErrorResponse response) {
        // Skipped when the response carries an exception, so failed sends reach only the caller or
        // callback.
        if(response.getException() == null && response.getRequestArgs().getOnResponseReceived() != null) {
            ReceiveResult e = new ReceiveResult();
            e.setMessages(response.getMessages());
            e.setResult(response.getRequestArgs().getSender());
            response.getRequestArgs().getOnResponseReceived().invoke(e);
        }
    }

    public ErrorResponse sendSync(RequestOptions request) {
        fireBeforeSend(request);

        try {
            ErrorResponse response = this.transmit(request);
            fireAfterReceive(response);
            return response;
        }
        catch(Exception exception) {
            ErrorResponse response = new ErrorResponse(request);
            response.setException(exception);
            return response;
        }
    }
    
    public void sendAsync(RequestOptions request, Callback2 callback) {
        fireBeforeSend(request);
        // Stored before transmitting so that handleCallback can find it when the relay delivers
        // the reply.
        request.setDynamicValue(callbackKey, callback);
        try {
           this.transmitAsync(request, new CallbackRelay(this, this));
        }
        catch(java.lang.Exception exception) {
            // A transmitAsync that throws gets its callback invoked directly here, without
            // handleCallback or the received hook.
            ErrorResponse response = new ErrorResponse(request);
            response.setException(exception);
            callback.invoke(response);
        }
    }

    void handleCallback(ErrorResponse response) {
        Callback2 callback = (Callback2)response.getRequestArgs().getDynamicValue(callbackKey);
        // The callback is removed before it is invoked, so it does not stay on the request args
        // after delivery.
        response.getRequestArgs().unsetDynamicValue(callbackKey);
        
        fireAfterReceive(response);
        callback.invoke(response);
    }
    
    public abstract ErrorResponse transmit(RequestOptions appRequest);
    public abstract void transmitAsync(RequestOptions request, Callback2 callback);
    public abstract void close();

    protected TransferService() {
    }
    
}
