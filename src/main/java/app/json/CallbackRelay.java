/*
 * Adapts the untyped Callback2 invoke to TransferService.handleCallback: invoke casts the response
 * to ErrorResponse, and relay forwards it to owner and swallows any exception it throws.
 */
package app.json;

import codec.binary.Callback2;

class CallbackRelay extends Callback2 {
    final TransferService target;
    final TransferService owner;
    CallbackRelay(TransferService target, TransferService owner) {
        this.target = target;
        this.owner = owner;
    }
    public void relay(ErrorResponse response) {
        try {
            owner.handleCallback(response);
        }
        catch (java.lang.Exception ex) {
        }
    }
    @Override
    public void invoke(Object response)
    {
        relay((ErrorResponse)response);
    }
}
