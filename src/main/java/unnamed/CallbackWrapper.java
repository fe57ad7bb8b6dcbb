/*
 * Turns Dart's binary reply into a callback: for a message channel, the decoded message goes to a
 * ReplyHandler; for a method channel, the decoded envelope goes to a BridgeResult as a success, an
 * error or not implemented.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Receives Dart's binary answer to a message the app sent. Kind 1 decodes a method channel's
 * envelope (owner the channel's MessageCodec) for a BridgeResult; kind 2 decodes a message
 * channel's reply (owner an ApkLogger) for a ReplyHandler.
 */
public final class CallbackWrapper implements ChannelReply {
    public final Object owner;
    public final int kind;
    public final Object callback;

    public CallbackWrapper(Object owner, int kind, Object callback) {
        this.owner = owner;
        this.kind = kind;
        this.callback = callback;
    }

    /**
     * A null reply means Dart has no handler: not implemented for a method call, null for a
     * message.
     */
    @Override
    public void reply(ByteBuffer reply) {
        // Only kind 2 goes down the message path; every other kind is treated as a method-call
        // envelope.
        if (kind == 2) {
            ((ReplyHandler) callback).reply(((ApkLogger) owner).codec.decodeMessage(reply));
            return;
        }
        BridgeResult result = (BridgeResult) callback;
        if (reply == null) {
            result.notImplemented();
            return;
        }
        Object value;
        try {
            // A RemoteError thrown while decoding carries Dart's error code, message and details,
            // and these are passed on as an error answer instead of a success.
            value = ((MessageCodec) owner).decodeValue(reply);
        } catch (RemoteError e) {
            result.error(e.code, e.getMessage(), e.details);
            return;
        }
        result.success(value);
    }
}
