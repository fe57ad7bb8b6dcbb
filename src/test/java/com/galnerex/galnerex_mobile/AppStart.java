package com.galnerex.galnerex_mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.CookieManager;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import io.flutter.embedding.engine.DartMessenger;
import unnamed.ApkLogger;
import unnamed.BridgeCall;
import unnamed.BrowserOptions;
import unnamed.PlatformViewFactory;
import unnamed.PrefsOptions;
import unnamed.Registry;
import unnamed.StandardCallCodec;
import unnamed.StringListResult;
import unnamed.WebViewOptions;

/**
 * The start command: launches MainActivity under Robolectric and plays Dart's part from a script
 * (-Ddart.input=FILE, else standard input), one line each:
 *   CHANNEL METHOD [JSON arguments]   sends a method call and prints its reply when it comes; a
 *                                     pigeon channel (dev.flutter.pigeon.API. METHOD [JSON list])
 *                                     gets the message, as Dart's generated code sends it (ints
 *                                     as 64-bit; {"fileName": F}, {"enableJavaScript": .., "enableDomStorage":
 *                                     .., "headers": {..}}, {"showTitle": B} are the pigeon data classes
 *                                     PrefsOptions, WebViewOptions, BrowserOptions; {"instance": ID} the
 *                                     webview instance Dart knows as ID)
 *   !result ok|cancel [URI ...]       answers the newest activity started for a result, as the
 *                                     system picker would
 *                                     (the camera screen: its URIs count as imported in its session)
 *   !answer CHANNEL JSON              Dart's answer to later messages the app sends on CHANNEL
 *   !file URI MIME [BYTES]            a file the system serves at URI (TestFiles)
 *   !usb VENDORID MAKER PRODUCT       an attached USB device
 *   !cookie URL COOKIE                a cookie in the WebView cookie store
 *   !view TYPE JSON                   creates a platform view as the engine does; a video starts
 *   !share-server PORT COOKIE         starts the share-server stand-in on 127.0.0.1:PORT, COOKIE
 *                                     signed in (ShareRun)
 *   !share-fault checksum|offset      its next upload PATCH fails the checksum / confirms a wrong offset
 *   !photo URI WIDTH HEIGHT           a JPEG of that size at URI
 *   !permission grant|deny            answers the newest runtime permission request
 *   !wait SECONDS                     lets the app run (services, background jobs) that long
 *   !webview ID CLIENT                a WebView under ID using the WebViewClient Dart made under CLIENT (WebPage)
 *   !page ID EVENT [TEXT]             the page in WebView ID does EVENT (WebPage.event); dialogs print
 *                                     "page: EVENT confirmed|cancelled|open"
 * "$last" in a line stands for the last string a call answered (e.g. the job id of startLocal).
 * Services the app starts run as the system would run them (ShareRun.runServices).
 * Every call the app sends towards Dart is printed too, and every activity it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private DartMessenger dart;
    private int printedToDart;
    private String last = "";

    @Test
    public void run() throws Exception {
        // In front with the window focus, as the app is while the user works in it
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        dart = (DartMessenger) activity.flutterEngine.messenger;
        System.out.println("channels: " + new TreeSet<>(dart.handlers.keySet()));
        decodeWebviewMessages(dart);
        String input = System.getProperty("dart.input", "");
        BufferedReader reader = new BufferedReader(input.isEmpty()
            ? new InputStreamReader(System.in) : new FileReader(input));
        List<Object[]> pending = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim().replace("$last", last);
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String[] parts = line.split("\\s+", 3);
            if (parts[0].equals("!result")) {
                ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                Intent data = new Intent();
                String session = started.intent.getStringExtra("galnerex_import_session");
                String[] words = line.split("\\s+");
                for (int i = 2; i < words.length; i++) {
                    Uri uri = Uri.parse(words[i]);
                    if (session != null) Registry.IMPORTS.addImport(activity, uri, session);
                    else if (data.getData() == null) data.setData(uri);
                    else if (data.getClipData() == null) data.setClipData(ClipData.newRawUri(null, uri));
                    else data.getClipData().addItem(new ClipData.Item(uri));
                }
                shadowOf(activity).receiveResult(started.intent,
                    parts[1].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            } else if (parts[0].equals("!answer")) {
                dart.dartAnswers.put(parts[1], fromJson(new JSONTokener(parts[2]).nextValue()));
            } else if (parts[0].equals("!file")) {
                String[] words = line.split("\\s+");
                TestFiles.add(Uri.parse(words[1]), words[2], words.length > 3 ? Integer.parseInt(words[3]) : 200000);
            } else if (parts[0].equals("!usb")) {
                String[] words = line.split("\\s+", 4);
                shadowOf((UsbManager) activity.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(
                    new UsbDevice.Builder("/dev/bus/usb/001/" + words[1], Integer.parseInt(words[1]), 1, 0, 0, 0,
                        words[2], words[3], "1.0", new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Default()), true);
            } else if (parts[0].equals("!cookie")) {
                CookieManager.getInstance().setCookie(parts[1], parts[2]);
            } else if (parts[0].equals("!share-server")) {
                System.out.println("share server " + ShareRun.startServer(Integer.parseInt(parts[1]), parts[2]).origin);
            } else if (parts[0].equals("!share-fault")) {
                ShareRun.server.fault = parts[1];
            } else if (parts[0].equals("!photo")) {
                String[] words = line.split("\\s+");
                ShareRun.photo(Uri.parse(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
            } else if (parts[0].equals("!permission")) {
                ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                int[] results = new int[asked.requestedPermissions.length];
                if (parts[1].equals("grant")) shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
                else Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            } else if (parts[0].equals("!wait")) {
                for (long end = System.currentTimeMillis() + 1000 * Long.parseLong(parts[1]); System.currentTimeMillis() < end; ) {
                    settle(pending);
                    Thread.sleep(50);
                }
            } else if (parts[0].equals("!webview")) {
                String[] words = line.split("\\s+");
                WebPage.open(activity, Long.parseLong(words[1]), Long.parseLong(words[2]));
            } else if (parts[0].equals("!page")) {
                String[] words = line.split("\\s+", 4);
                JsResult dialog = WebPage.event(activity, (WebView) WebPage.registry(activity).find(Long.parseLong(words[1])), words[2],
                    words.length > 3 ? words[3] : "https://galnerex.com/");
                if (words[2].equals("alert") || words[2].equals("confirm")) System.out.println("page: " + words[2] + " " + WebPage.outcome(dialog));
            } else if (parts[0].equals("!view")) {
                View view = ((PlatformViewFactory) activity.flutterEngine.viewFactories.get(parts[1]))
                    .create(activity, fromJson(new JSONTokener(parts[2]).nextValue())).getView();
                String shown = view.getClass().getSimpleName();
                if (view instanceof VideoView) {
                    ShadowVideoView video = shadowOf((VideoView) view);
                    // The framework prepares the source: it attaches the player to the controller and
                    // calls the prepared listener, as it would once loaded.
                    if (video.getOnPreparedListener() != null) {
                        ((MediaController) ReflectionHelpers.getField(view, "mMediaController")).setMediaPlayer((VideoView) view);
                        video.getOnPreparedListener().onPrepared(null);
                    }
                    shown += " uri=" + video.getVideoURIString() + " playing=" + ((VideoView) view).isPlaying();
                }
                System.out.println("view " + parts[1] + ": " + shown);
            } else {
                Object args = parts.length > 2 ? fromJson(new JSONTokener(parts[2]).nextValue()) : null;
                pending.add(new Object[]{parts[0] + " " + parts[1], parts[0].startsWith("dev.flutter.pigeon.")
                    ? dart.sendMessage(parts[0] + parts[1], pigeon(activity, args), codecOf(dart, parts[0] + parts[1]))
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
            ShareRun.runServices();
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent chooser; (chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                if (sent != null) System.out.println("chooser: " + sent.getStringExtra(Intent.EXTRA_TEXT));
                else System.out.println("started: " + describe(chooser));
            }
            for (Iterator<Object[]> it = pending.iterator(); it.hasNext(); ) {
                Object[] call = it.next();
                List<?> reply = (List<?>) call[1];
                if (reply.isEmpty()) continue;
                System.out.println("< " + call[0] + " " + reply.get(0) + " " + toJson(reply.subList(1, reply.size())));
                if (reply.get(0).equals("success") && reply.get(1) instanceof String) last = (String) reply.get(1);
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

    /** The codec Dart's side of a pigeon channel uses: its handler's, which writes Dart's url_launcher options too. */
    static StandardCallCodec codecOf(DartMessenger dart, String channel) {
        return channel.contains("url_launcher") ? URL_LAUNCHER : ((ApkLogger) ((BridgeCall) dart.handlers.get(channel)).first).codec;
    }

    /** Dart's url_launcher codec: WebViewOptions (129) and BrowserOptions (130) as their field lists. */
    static final StandardCallCodec URL_LAUNCHER = new StandardCallCodec() {
        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof WebViewOptions o) {
                stream.write(129);
                super.writeValue(stream, Arrays.asList(o.enableJavaScript, o.enableDomStorage, o.headers));
            } else if (value instanceof BrowserOptions o) {
                stream.write(130);
                super.writeValue(stream, List.of(o.showTitle));
            } else {
                super.writeValue(stream, value);
            }
        }
    };

    /** The webview messages the app sends Dart carry instances: Dart decodes them with the webview codec. */
    static void decodeWebviewMessages(DartMessenger dart) {
        String api = "dev.flutter.pigeon.webview_flutter_android.";
        StandardCallCodec codec = codecOf(dart, api + "WebViewClient.pigeon_defaultConstructor");
        for (String name : ("onReceivedLoginRequest onReceivedHttpAuthRequest onFormResubmission onReceivedSslError "
                + "onReceivedRequestError onReceivedHttpError onReceivedClientCertRequest requestLoading").split(" ")) {
            dart.codecs.put(api + "WebViewClient." + name, codec);
        }
        for (String name : new String[]{"JavaScriptChannel.postMessage", "WebChromeClient.onJsAlert", "WebChromeClient.onJsConfirm"}) {
            dart.codecs.put(api + name, codec);
        }
    }

    /** A script's JSON value as Dart's pigeon code sends it: ints as 64-bit, objects as data classes or instances. */
    static Object pigeon(MainActivity activity, Object value) {
        if (value instanceof Integer) return ((Integer) value).longValue();
        if (value instanceof List) return ((List<?>) value).stream().map(v -> pigeon(activity, v)).toList();
        if (!(value instanceof Map)) return value;
        Map<String, Object> map = (Map<String, Object>) value;
        if (map.containsKey("instance")) return WebPage.registry(activity).find(((Number) map.get("instance")).longValue());
        if (map.containsKey("fileName")) return new PrefsOptions((String) map.get("fileName"));
        if (map.containsKey("showTitle")) return new BrowserOptions((Boolean) map.get("showTitle"));
        if (map.containsKey("enableJavaScript")) {
            return new WebViewOptions((Boolean) map.get("enableJavaScript"), (Boolean) map.get("enableDomStorage"), (Map) map.get("headers"));
        }
        return map;
    }

    /** A started activity: its class or action and data, and its extras. */
    static String describe(Intent intent) {
        String target = intent.getComponent() != null ? intent.getComponent().getClassName().replaceAll(".*\\.", "") : intent.getAction();
        return target + (intent.getData() != null ? " " + intent.getData() : "") + (intent.getExtras() != null ? " " + toJson(intent.getExtras()) : "");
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
        if (value instanceof Object[]) return toJson(Arrays.asList((Object[]) value));
        if (value instanceof Bundle) {
            Map<String, Object> map = new TreeMap<>();
            for (String key : ((Bundle) value).keySet()) map.put(key, ((Bundle) value).get(key));
            return toJson(map);
        }
        if (value instanceof StringListResult r) return "StringListResult" + toJson(Arrays.asList(r.jsonEncodedValue, r.type));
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
        if (value == null || value instanceof Boolean || value instanceof Number || value instanceof Enum) return String.valueOf(value);
        if (value instanceof String) return JSONObject.quote((String) value).replace("\\/", "/");
        // Any other object is a native instance Dart knows by identifier: shown by its class
        Class<?> c = value.getClass();
        return Proxy.isProxyClass(c) ? c.getInterfaces()[0].getSimpleName() : c.isAnonymousClass() ? c.getSuperclass().getSimpleName() : c.getSimpleName();
    }
}
