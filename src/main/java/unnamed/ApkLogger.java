/*
 * Wraps one named channel on a BinaryMessenger. send encodes outgoing messages with codec and
 * wraps the reply callback. setHandler wraps the handler so that BridgeCall kind 23 decodes Dart's
 * messages. log writes formatted debug lines under tag ReLinker.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;

/**
 * A named message channel on a messenger, whose messages the codec encodes; also the logger of
 * the native-library lookup.
 */
public final class ApkLogger {
    public final BinaryMessenger messenger;
    public final String name;
    public final StandardCallCodec codec;

    public ApkLogger(BinaryMessenger messenger, String name, StandardCallCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** Sends message to Dart; callback, if any, gets the decoded reply. */
    public void send(Object message, ReplyHandler callback) {
        // A null callback is passed through as null, so no reply is awaited; otherwise the raw
        // reply goes to a CallbackWrapper of kind 2 built around this channel and callback.
        messenger.send(name, codec.encodeMessage(message), callback == null ? null : new CallbackWrapper(this, 2, callback));
    }

    /** Registers handler for Dart's messages on this channel; null removes it. */
    public void setHandler(ChannelMessageHandler handler) {
        // BridgeCall kind 23 decodes each message with this channel's codec and answers through a
        // kind 21 reply; unregistering passes null straight through.
        messenger.setMessageHandler(name, handler == null ? null : new BridgeCall(this, 23, handler));
    }

    public void log(String format, Object[] args) {
        // Locale.US keeps number formatting the same whatever the device locale is; args fill
        // format under String.format rules.
        Log.d("ReLinker", String.format(Locale.US, format, args));
    }
}
