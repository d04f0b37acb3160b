package app.json;

import codec.binary.Callback2;
import codec.binary.FetchResult;
import codec.binary.HttpTransfer;
import codec.binary.ResponseHandler;

/**
 * The concrete transfer: each request goes out as an HTTP POST through codec.binary's
 * HttpTransfer.
 */
public class Connection extends TransferService {
    private static final String callbackKey = "fm.welbevia.connection.callback";
    private final HttpTransfer transfer = new HttpTransfer();

    public Connection() {
    }

    @Override
    public ErrorResponse transmit(RequestOptions appRequest) {
        ResponseHandler request = buildRequest(appRequest);
        request.setSynchronous(true);
        return buildResponse(transfer.send(request));
    }

    /**
     * The callback rides on the HTTP request and gets the response args when the reply is in.
     */
    @Override
    public void transmitAsync(RequestOptions appRequest, Callback2 callback) {
        ResponseHandler request = buildRequest(appRequest);
        request.setDynamicValue(callbackKey, callback);
        transfer.sendAsync(request, new ReceiveHandler(this, this));
    }

    static void deliver(Connection connection, FetchResult response) {
        Callback2 callback = (Callback2) response.getCallback().getDynamicValue(callbackKey);
        callback.invoke(connection.buildResponse(response));
    }

    /**
     * Each request has its own HTTP connection, so there is nothing to close.
     */
    @Override
    public void close() {
    }
}
