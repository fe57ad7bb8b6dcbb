/*
 * Dispatches a channel message to one PreferencesApi call chosen by kind and answers through the
 * BridgeCall. The message is a List of positional arguments whose last element is a PrefsOptions.
 * On success, the reply wraps the service result with Equality.listOf, using null for setters and
 * clear. Any Throwable from the service becomes a list of three strings: the simple class name,
 * toString, and a text holding the cause and stack trace. Arguments are read and cast before each
 * try, so a short list or a wrong type throws out of handle and no reply is sent.
 */
package unnamed;

import android.util.Log;

import java.util.List;

public final class RemoteCallDispatcher implements ChannelMessageHandler {
    public final PreferencesApi service;
    /**
     * Fixed per instance: 0 setString, 1 setPlatformEncodedStringList, 2
     * getPlatformEncodedStringList, 3 getDouble, 4 getLong, 5 getBool, 6 setBool, 7 getStringList,
     * 8 getString, 9 clear, 10 getAll, 11 getKeys, 12 setEncodedStringList, 13 setLong, and every
     * other value setDouble.
     */
    public final int kind;

    public RemoteCallDispatcher(PreferencesApi service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void handle(Object receiver, BridgeCall completion) {
        Object storedValue;

        switch (this.kind) {
            case 0: {
                // Expects [key, value, options] with a String key and value; a null key or value
                // passes the cast and reaches the service unchanged.
                List args = (List) receiver;
                Object rawKey = args.get(0);
                String key = (String) rawKey;
                Object rawValue = args.get(1);
                String value = (String) rawValue;
                Object rawOptions = args.get(2);
                PrefsOptions scope = (PrefsOptions) rawOptions;

                List reply;
                try {
                    this.service.setString(key, value, scope);
                    // Setters have no result, so null is what gets wrapped to signal success.
                    reply = Equality.listOf(null);
                } catch (Throwable e) {
                    // Example: an IllegalStateException("x") with no cause gives
                    // "IllegalStateException", "java.lang.IllegalStateException: x" and "Cause:
                    // null, Stacktrace: ...", because appending a null cause writes "null".
                    StringBuilder sb = new StringBuilder();
                    sb.append("Cause: ");
                    sb.append(e.getCause());
                    sb.append(", Stacktrace: ");
                    sb.append(Log.getStackTraceString(e));
                    reply = ListUtils.listOf(new String[]{e.getClass().getSimpleName(), e.toString(), sb.toString()});
                }

                // Reached exactly once for every message that gets past argument parsing, carrying
                // either the success list or the error list.
                completion.reply(reply);
                return;
            }

            case 1: {
                List args = (List) receiver;
                Object rawKey = args.get(0);
                String key = (String) rawKey;
                Object rawValue = args.get(1);
                // Here the value is a List handed to setPlatformEncodedStringList, and a non-List
                // element throws ClassCastException before the try.
                List value = (List) rawValue;
                Object rawOptions = args.get(2);
                PrefsOptions scope = (PrefsOptions) rawOptions;

                List reply;
                try {
                    this.service.setPlatformEncodedStringList(key, value, scope);
                    reply = Equality.listOf(null);
                } catch (Throwable e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Cause: ");
                    sb.append(e.getCause());
                    sb.append(", Stacktrace: ");
                    sb.append(Log.getStackTraceString(e));
                    reply = ListUtils.listOf(new String[]{e.getClass().getSimpleName(), e.toString(), sb.toString()});
                }

                completion.reply(reply);
                return;
            }

            case 2: {
                // Reads take only [key, options], and a third element, if one is sent, is ignored.
                List args = (List) receiver;
                Object rawKey = args.get(0);
                String key = (String) rawKey;
                Object rawOptions = args.get(1);
                PrefsOptions scope = (PrefsOptions) rawOptions;

                List reply;
                try {
                    // Whatever the service returns, including null, is wrapped into the reply
                    // unchanged.
                    storedValue = this.service.getPlatformEncodedStringList(key, scope);
                    reply = Equality.listOf(storedValue);
                } catch (Throwable e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Cause: ");
                    sb.append(e.getCause());
                    sb.append(", Stacktrace: ");
                    sb.append(Log.getStackTraceString(e));
                    reply = ListUtils.listOf(new String[]{e.getClass().getSimpleName(), e.toString(), sb.toString()});
                }

                completion.reply(reply);
                return;
            }

            case 3: {
                List args = (List) receiver;
                Object rawKey = args.get(0);
                String key = (String) rawKey;
                Object rawOptions = args.get(1);
                PrefsOptions scope = (PrefsOptions) rawOptions;

                List reply;
                try {
                    // The result is held as Object, so it goes into the reply boxed, and a null
                    // result is passed through.
                    Object dVal = this.service.getDouble(key, scope);
                    reply = Equality.listOf(dVal);
                } catch (Throwable e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Cause: ");
                    sb.append(e.getCause());
                    sb.append(", Stacktrace: ");
                    sb.append(Log.getStackTraceString(e));
                    reply = ListUtils.listOf(new String[]{e.getClass().getSimpleName(), e.toString(), sb.toString()});
                }
                completion.reply(reply);
                return;
            }

            case 4: {
                // Long reads use the same two-element layout, and a non-String key fails its cast
                // outside the try.
                List args = (List) receiver;
                Object rawKey = args.get(0);
                String key = (String) rawKey;
                Object rawOptions = args.get(1);
                PrefsOptions scope = (PrefsOptions) rawOptions;

                List reply;
                try {
                    Object lVal = this.service.getLong(key, scope);
                    reply = Equality.listOf(lVal);
                } catch (Throwable e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Cause: ");
                    sb.append(e.getCause());
                    sb.append(", Stacktrace: ");
                    sb.append(Log.getStackTraceString(e));
                    reply = ListUtils.listOf(new String[]{e.getClass().getSimpleName(), e.toString(), sb.toString()});
                }
                completion.reply(reply);
                return;
            }

            case 5: {
                List args = (List) receiver;
                Object rawKey = args.get(0);
                String key = (String) rawKey;
                Object rawOptions = args.get(1);
                PrefsOptions scope = (PrefsOptions) rawOptions;

                List reply;
                try {
                    // The value from getBool goes out as returned, and no default is substituted
                    // here when the key is absent.
                    Object bVal = this.service.getBool(key, scope);
                    reply = Equality.listOf(bVal);
                } catch (Throwable e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Cause: ");
                    sb.append(e.getCause());
                    sb.append(", Stacktrace: ");
                    sb.append(Log.getStackTraceString(e));
                    reply = ListUtils.listOf(new String[]{e.getClass().getSimpleName(), e.toString(), sb.toString()});
                }
                completion.reply(reply);
                return;
            }

            case 6: {
                List args = (List) receiver;
                Object rawKey = args.get(0);
                String key = (String) rawKey;
                Object rawValue = args.get(1);
                // Unboxing happens before the try: a null value throws NullPointerException and a
                // non-Boolean throws ClassCastException, and both escape without a reply.
                boolean flag = ((Boolean) rawValue).booleanValue();
                Object rawOptions = args.get(2);
                PrefsOptions scope = (PrefsOptions) rawOptions;

                List reply;
                try {
                    this.service.setBool(key, flag, scope);
                    reply = Equality.listOf(null);
                } catch (Throwable e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Cause: ");
                    sb.append(e.getCause());
                    sb.append(", Stacktrace: ");
                    sb.append(Log.getStackTraceString(e));
                    reply = ListUtils.listOf(new String[]{e.getClass().getSimpleName(), e.toString(), sb.toString()});
                }
                completion.reply(reply);
                return;
            }

            case 7: {
                List args = (List) receiver;
                Object rawKey = args.get(0);
                String key = (String) rawKey;
                Object rawOptions = args.get(1);
                PrefsOptions scope = (PrefsOptions) rawOptions;

                List reply;
                try {
                    // This differs from kind 2 only in the service method called, and both replies
                    // carry the result as returned.
                    Object svals = this.service.getStringList(key, scope);
                    reply = Equality.listOf(svals);
                } catch (Throwable e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Cause: ");
                    sb.append(e.getCause());
                    sb.append(", Stacktrace: ");
                    sb.append(Log.getStackTraceString(e));
                    reply = ListUtils.listOf(new String[]{e.getClass().getSimpleName(), e.toString(), sb.toString()});
                }
                completion.reply(reply);
                return;
            }

            case 8: {
                List args = (List) receiver;
                Object rawKey = args.get(0);
                String key = (String) rawKey;
                Object rawOptions = args.get(1);
                PrefsOptions scope = (PrefsOptions) rawOptions;

                List reply;
                try {
                    // This is the read counterpart of kind 0, with the same key and options
                    // positions but no value argument.
                    Object sval = this.service.getString(key, scope);
                    reply = Equality.listOf(sval);
                } catch (Throwable e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Cause: ");
                    sb.append(e.getCause());
                    sb.append(", Stacktrace: ");
                    sb.append(Log.getStackTraceString(e));
                    reply = ListUtils.listOf(new String[]{e.getClass().getSimpleName(), e.toString(), sb.toString()});
                }
                completion.reply(reply);
                return;
            }

            case 9: {
                List args = (List) receiver;
                Object rawKeys = args.get(0);
                // The first argument is a list of keys, not a single key; the generic cast is
                // unchecked, so non-String elements are not caught here.
                List<String> keys = (List<String>) rawKeys;
                Object rawOptions = args.get(1);
                PrefsOptions scope = (PrefsOptions) rawOptions;

                List reply;
                try {
                    // clear replies like a setter, with null as the success result.
                    this.service.clear(keys, scope);
                    reply = Equality.listOf(null);
                } catch (Throwable e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Cause: ");
                    sb.append(e.getCause());
                    sb.append(", Stacktrace: ");
                    sb.append(Log.getStackTraceString(e));
                    reply = ListUtils.listOf(new String[]{e.getClass().getSimpleName(), e.toString(), sb.toString()});
                }
                completion.reply(reply);
                return;
            }

            case 10: {
                List args = (List) receiver;
                Object rawKeys = args.get(0);
                List<String> keys = (List<String>) rawKeys;
                Object rawOptions = args.get(1);
                PrefsOptions scope = (PrefsOptions) rawOptions;

                List reply;
                try {
                    // The key list and options go to getAll unchanged, and its whole result is
                    // sent back.
                    Object map = this.service.getAll(keys, scope);
                    reply = Equality.listOf(map);
                } catch (Throwable e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Cause: ");
                    sb.append(e.getCause());
                    sb.append(", Stacktrace: ");
                    sb.append(Log.getStackTraceString(e));
                    reply = ListUtils.listOf(new String[]{e.getClass().getSimpleName(), e.toString(), sb.toString()});
                }
                completion.reply(reply);
                return;
            }

            case 11: {
                List args = (List) receiver;
                Object rawKeys = args.get(0);
                List<String> keys = (List<String>) rawKeys;
                Object rawOptions = args.get(1);
                PrefsOptions scope = (PrefsOptions) rawOptions;

                List reply;
                try {
                    // Uses the same argument layout as kinds 9 and 10, and the result of getKeys
                    // is sent back whole.
                    Object storedKeys = this.service.getKeys(keys, scope);
                    reply = Equality.listOf(storedKeys);
                } catch (Throwable e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Cause: ");
                    sb.append(e.getCause());
                    sb.append(", Stacktrace: ");
                    sb.append(Log.getStackTraceString(e));
                    reply = ListUtils.listOf(new String[]{e.getClass().getSimpleName(), e.toString(), sb.toString()});
                }
                completion.reply(reply);
                return;
            }

            case 12: {
                List args = (List) receiver;
                Object rawKey = args.get(0);
                String key = (String) rawKey;
                Object rawValue = args.get(1);
                // Unlike kind 1, the value here is a single String rather than a List.
                String value = (String) rawValue;
                Object rawOptions = args.get(2);
                PrefsOptions scope = (PrefsOptions) rawOptions;

                List reply;
                try {
                    // Kind 12 goes to setEncodedStringList rather than setString. Both take the same
                    // argument layout.
                    this.service.setEncodedStringList(key, value, scope);
                    reply = Equality.listOf(null);
                } catch (Throwable e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Cause: ");
                    sb.append(e.getCause());
                    sb.append(", Stacktrace: ");
                    sb.append(Log.getStackTraceString(e));
                    reply = ListUtils.listOf(new String[]{e.getClass().getSimpleName(), e.toString(), sb.toString()});
                }
                completion.reply(reply);
                return;
            }

            case 13: {
                List args = (List) receiver;
                Object rawKey = args.get(0);
                String key = (String) rawKey;
                Object rawValue = args.get(1);
                // The value must be a boxed Long: an Integer fails this cast before the try, and
                // null throws NullPointerException on unboxing.
                long number = ((Long) rawValue).longValue();
                Object rawOptions = args.get(2);
                PrefsOptions scope = (PrefsOptions) rawOptions;

                List reply;
                try {
                    this.service.setLong(key, number, scope);
                    reply = Equality.listOf(null);
                } catch (Throwable e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Cause: ");
                    sb.append(e.getCause());
                    sb.append(", Stacktrace: ");
                    sb.append(Log.getStackTraceString(e));
                    reply = ListUtils.listOf(new String[]{e.getClass().getSimpleName(), e.toString(), sb.toString()});
                }
                completion.reply(reply);
                return;
            }

            // Any kind not matched above, including negatives and values above 13, lands here and
            // calls setDouble.
            default: {
                List args = (List) receiver;
                Object rawKey = args.get(0);
                String key = (String) rawKey;
                Object rawValue = args.get(1);
                // The same unboxing rule as kind 13 applies with Double, so 3.0 works while an
                // Integer 3 throws ClassCastException.
                double number = ((Double) rawValue).doubleValue();
                Object rawOptions = args.get(2);
                PrefsOptions scope = (PrefsOptions) rawOptions;

                List reply;
                try {
                    this.service.setDouble(key, number, scope);
                    reply = Equality.listOf(null);
                } catch (Throwable e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Cause: ");
                    sb.append(e.getCause());
                    sb.append(", Stacktrace: ");
                    sb.append(Log.getStackTraceString(e));
                    reply = ListUtils.listOf(new String[]{e.getClass().getSimpleName(), e.toString(), sb.toString()});
                }
                completion.reply(reply);
            }
        }
    }
}
