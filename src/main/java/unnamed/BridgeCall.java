/*
 * Implements both sides of platform channels. As an incoming handler, it decodes Dart's bytes with
 * the codec in first and calls the handler in second. As a result or reply object, it encodes the
 * answer and sends it through the ChannelReply in second. Which methods are valid depends on kind,
 * since each method casts first and second to the types that kind stored, and a wrong pairing
 * throws ClassCastException.
 */
package unnamed;

import android.util.Log;
import android.widget.EditText;

import java.nio.ByteBuffer;
import java.util.Map;

import org.json.JSONObject;

/**
 * One class serving several channel roles; kind records which constructor ran. 19 is a method
 * call (method, arguments); 1 a pair (first, second); 9 holds an EditText in first; 20 and 23
 * receive the messages of a method channel (first its codec) and of a message channel (first the
 * ApkLogger), second the handler; 21 and 22 answer one message and one method call (first the
 * codec, second the ChannelReply).
 */
public final class BridgeCall implements ChannelHandler, BridgeResult, ReplyHandler {
    /**
     * Only onMessage branches on kind; the other methods assume the matching constructor was used.
     */
    public final int kind;
    public final String method;
    public final Object arguments;
    public Object first;
    public Object second;

    private BridgeCall(int kind, String method, Object arguments, Object first, Object second) {
        this.kind = kind;
        this.method = method;
        this.arguments = arguments;
        this.first = first;
        this.second = second;
    }

    /**
     * The kind 19 form; the boolean is not stored.
     */
    public BridgeCall(String method, Object arguments, int kind, boolean unused) {
        this(kind, method, arguments, null, null);
    }

    public BridgeCall(int kind, boolean unused) {
        this(kind, null, null, null, null);
    }

    public BridgeCall(EditText editText, int kind) {
        this(kind, null, null, editText, null);
    }

    /**
     * Kind 20: first is the MessageCodec that decodes calls, and second is the handler, which may
     * be null.
     */
    public BridgeCall(Object codec, int kind, CallHandler handler) {
        this(kind, null, null, codec, handler);
    }

    public BridgeCall(ApkLogger channel, int kind, ChannelMessageHandler handler) {
        this(kind, null, null, channel, handler);
    }

    /**
     * Kinds 21 and 22: the codec encodes the answer, which goes back through reply.
     */
    public BridgeCall(Object codec, ChannelReply reply, int kind) {
        this(kind, null, null, codec, reply);
    }

    /** The named argument of a call with Map or JSONObject arguments; null without arguments. */
    public Object argument(String key) {
        // Null arguments give null for every key rather than failing.
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return ((Map) arguments).get(key);
        }
        // Anything that is not a Map must be a JSONObject or the cast throws; opt returns null for
        // a missing key.
        return ((JSONObject) arguments).opt(key);
    }

    /**
     * Kind 20 decodes a method call with the channel's codec and hands it to the handler with a
     * kind 22 result; a handler that throws is answered with an error envelope, a cleared one
     * (null) as not implemented. Kind 23 decodes a message and hands it over with a kind 21 reply.
     */
    @Override
    public void onMessage(ByteBuffer message, ChannelReply reply) {
        if (kind == 23) {
            ApkLogger channel = (ApkLogger) first;
            try {
                ((ChannelMessageHandler) second).handle(channel.codec.decodeMessage(message), new BridgeCall(channel.codec, reply, 21));
            } catch (RuntimeException e) {
                Log.e("BasicMessageChannel#" + channel.name, "Failed to handle message", e);
                // After logging, a failing handler is answered with an empty reply.
                reply.reply(null);
            }
            return;
        }
        MessageCodec codec = (MessageCodec) first;
        // Checked before decoding, so with no handler the message bytes are never read.
        if (second == null) {
            reply.reply(null);
            return;
        }
        try {
            ((CallHandler) second).onMethodCall(codec.decodeMethodCall(message), new BridgeCall(codec, reply, 22));
        } catch (RuntimeException e) {
            Log.e("MethodChannel", "Failed to handle method call", e);
            // The error carries the exception message and its stack trace, encoded by the same
            // codec.
            reply.reply(codec.encodeError(e.getMessage(), Log.getStackTraceString(e)));
        }
    }

    /**
     * Kind 21: encodes the reply with the channel's StandardCallCodec, so only replies built in
     * onMessage's message branch can use it.
     */
    @Override
    public void reply(Object reply) {
        ((ChannelReply) second).reply(((StandardCallCodec) first).encodeMessage(reply));
    }

    /**
     * Kind 22: success and error encode with the MessageCodec, and each call sends one reply.
     */
    @Override
    public void success(Object result) {
        ((ChannelReply) second).reply(((MessageCodec) first).encodeValue(result));
    }

    @Override
    public void error(String code, String message, Object details) {
        ((ChannelReply) second).reply(((MessageCodec) first).encodeErrorEnvelope(code, message, details));
    }

    @Override
    public void notImplemented() {
        ((ChannelReply) second).reply(null);
    }

    /** Flow role: collects the flow held in first into collector. */
    public Object collect(FlowCollector collector, Continuation continuation) {
        // first must be an Interceptor here, and its result is returned unchanged.
        return ((Interceptor) first).intercept(collector, continuation);
    }
}
