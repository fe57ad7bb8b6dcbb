// Stand-in for the Flutter engine's messenger and the Dart side behind it: handlers registered by
// the app answer calls that this class sends as Dart would; messages the app sends to Dart are
// recorded and answered as a Dart side without handlers would, unless an answer is set for their
// channel.
package io.flutter.embedding.engine;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BridgeCall;
import unnamed.ChannelHandler;
import unnamed.ChannelReply;
import unnamed.MessageBus;
import unnamed.MessageCodec;
import unnamed.RemoteError;
import unnamed.StandardCallCodec;

public class DartMessenger implements MessageBus {
    /** Platform handlers by channel name. */
    public final HashMap<String, ChannelHandler> handlers = new HashMap<>();
    /** Each message sent towards Dart: {channel, method or null, arguments or message}. */
    public final List<Object[]> toDart = new ArrayList<>();
    /** Dart's answers by channel: the result of a method call, or a pigeon reply list. */
    public final HashMap<String, Object> dartAnswers = new HashMap<>();
    /** Codecs of the channels whose messages carry custom types (pigeon), by channel name. */
    public final HashMap<String, StandardCallCodec> codecs = new HashMap<>();

    @Override
    public void send(String channel, ByteBuffer message, ChannelReply callback) {
        // Replies before returning, on the caller's thread, where Flutter's DartMessenger hands
        // the message to the engine and calls back only when Dart answers.
        StandardCallCodec codec = codecs.getOrDefault(channel, StandardCallCodec.INSTANCE);
        Object answer = dartAnswers.get(channel);
        ByteBuffer reply;
        try {
            BridgeCall call = codec.decodeMethodCall(message.duplicate());
            toDart.add(new Object[]{channel, call.method, call.arguments});
            reply = dartAnswers.containsKey(channel) ? codec.encodeValue(answer) : null;
        } catch (RuntimeException notACall) {
            toDart.add(new Object[]{channel, null, codec.decodeMessage(message.duplicate())});
            // Pigeon's Dart side answers a list: empty for a void method, else the one result.
            reply = codec.encodeMessage(answer == null ? new ArrayList<>() : answer);
        }
        if (callback != null) {
            callback.reply(reply);
        }
    }

    @Override
    public void setMessageHandler(String channel, ChannelHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Sends a method call as Dart does. The reply lands in the returned array when the handler
     * answers: {"success", value}, {"error", code, message, details} or {"notImplemented"}; it
     * stays empty until then.
     */
    public List<Object> invokeMethod(String channel, String method, Object arguments, MessageCodec codec) {
        List<Object> reply = new ArrayList<>();
        ChannelHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.add("noHandler");
            return reply;
        }
        // Runs the handler at once on the calling thread and lets its exceptions reach the caller,
        // where Flutter's DartMessenger runs handlers on the platform thread and sends Dart an
        // empty reply when one throws.
        handler.onMessage(codec.encodeMethodCall(new BridgeCall(method, arguments, 19, false)), answer -> {
            if (answer == null) {
                reply.add("notImplemented");
                return;
            }
            try {
                Object value = codec.decodeValue(answer);
                reply.add("success");
                reply.add(value);
            } catch (RemoteError e) {
                reply.add("error");
                reply.add(e.code);
                reply.add(e.getMessage());
                reply.add(e.details);
            }
        });
        return reply;
    }

    /**
     * Sends a message as Dart's pigeon code does on a message channel; the decoded reply lands in
     * the returned list as {"reply", value}, or {"noReply"} when no handler answered.
     */
    public List<Object> sendMessage(String channel, Object message, StandardCallCodec codec) {
        List<Object> reply = new ArrayList<>();
        ChannelHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.add("noHandler");
            return reply;
        }
        handler.onMessage(codec.encodeMessage(message), answer -> {
            reply.add(answer == null ? "noReply" : "reply");
            if (answer != null) reply.add(codec.decodeMessage(answer));
        });
        return reply;
    }
}
