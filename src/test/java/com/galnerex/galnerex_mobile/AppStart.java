package com.galnerex.galnerex_mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import io.flutter.embedding.engine.DartMessenger;
import unnamed.PrefsCodec;
import unnamed.StandardCallCodec;

/**
 * The start command: launches MainActivity under Robolectric and plays Dart's part from a script
 * (-Ddart.input=FILE, else standard input), one line each:
 *   CHANNEL METHOD [JSON arguments]   sends a method call and prints its reply when it comes; a
 *                                     pigeon channel (dev.flutter.pigeon.API. METHOD [JSON list])
 *                                     gets the message, as Dart's generated code sends it
 *   !result ok|cancel [URI ...]       answers the newest activity started for a result, as the
 *                                     system picker would
 *   !answer CHANNEL JSON              Dart's answer to later messages the app sends on CHANNEL
 * Every call the app sends towards Dart is printed too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private DartMessenger dart;
    private int printedToDart;

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = (DartMessenger) activity.flutterEngine.messenger;
        System.out.println("channels: " + dart.handlers.keySet());
        String input = System.getProperty("dart.input", "");
        BufferedReader reader = new BufferedReader(input.isEmpty()
            ? new InputStreamReader(System.in) : new FileReader(input));
        List<Object[]> pending = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String[] parts = line.split("\\s+", 3);
            if (parts[0].equals("!result")) {
                ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                Intent data = new Intent();
                for (int i = 2; i < line.split("\\s+").length; i++) {
                    Uri uri = Uri.parse(line.split("\\s+")[i]);
                    if (data.getData() == null) data.setData(uri);
                    else if (data.getClipData() == null) data.setClipData(ClipData.newRawUri(null, uri));
                    else data.getClipData().addItem(new ClipData.Item(uri));
                }
                shadowOf(activity).receiveResult(started.intent,
                    parts[1].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            } else if (parts[0].equals("!answer")) {
                dart.dartAnswers.put(parts[1], fromJson(new JSONTokener(parts[2]).nextValue()));
            } else {
                Object args = parts.length > 2 ? fromJson(new JSONTokener(parts[2]).nextValue()) : null;
                pending.add(new Object[]{parts[0] + " " + parts[1], parts[0].startsWith("dev.flutter.pigeon.")
                    ? dart.sendMessage(parts[0] + parts[1], args, codecOf(parts[0]))
                    : dart.invokeMethod(parts[0], parts[1], args, StandardCallCodec.INSTANCE)});
            }
            settle(pending);
        }
        settle(pending);
        for (Object[] call : pending) System.out.println("no reply yet: " + call[0]);
    }

    /** Runs the main looper until the replies in flight land, for up to five seconds. */
    private void settle(List<Object[]> pending) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            for (Iterator<Object[]> it = pending.iterator(); it.hasNext(); ) {
                Object[] call = it.next();
                List<?> reply = (List<?>) call[1];
                if (reply.isEmpty()) continue;
                System.out.println("< " + call[0] + " " + reply.get(0) + " " + toJson(reply.subList(1, reply.size())));
                it.remove();
            }
            while (printedToDart < dart.toDart.size()) {
                Object[] sent = dart.toDart.get(printedToDart++);
                System.out.println("to Dart: " + sent[0] + " " + sent[1] + " " + toJson(sent[2]));
            }
            if (pending.isEmpty()) return;
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** The codec Dart's side of a pigeon API uses. */
    static StandardCallCodec codecOf(String api) {
        return api.contains("shared_preferences") ? PrefsCodec.INSTANCE : StandardCallCodec.INSTANCE;
    }

    static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    static String toJson(Object value) {
        if (value instanceof byte[]) return "<" + ((byte[]) value).length + " bytes>";
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) out.append(out.length() > 1 ? "," : "").append(toJson(item));
            return out.append("]").toString();
        }
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(JSONObject.quote(String.valueOf(e.getKey())))
                    .append(":").append(toJson(e.getValue()));
            }
            return out.append("}").toString();
        }
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
    }
}
