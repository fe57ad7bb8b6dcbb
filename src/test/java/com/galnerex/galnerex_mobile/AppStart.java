package com.galnerex.galnerex_mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.time.Duration;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import androidx.recyclerview.widget.RecyclerView;

import camera.CameraStandIn;

import io.flutter.embedding.engine.DartMessenger;
import unnamed.ApkLogger;
import unnamed.BridgeCall;
import unnamed.BrowserOptions;
import unnamed.PlatformViewFactory;
import unnamed.PrefsOptions;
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
 *                                     system picker would (ok to the Bluetooth prompt turns Bluetooth on)
 *   !answer CHANNEL JSON              Dart's answer to later messages the app sends on CHANNEL
 *   !file URI MIME [BYTES]            a file the system serves at URI (TestFiles)
 *   !usb VENDORID MAKER PRODUCT       an attached USB device
 *   !cookie URL COOKIE                a cookie in the WebView cookie store
 *   !view TYPE JSON                   creates a platform view as the engine does; a video starts
 *   !share-server PORT COOKIE         starts the share-server stand-in on 127.0.0.1:PORT, COOKIE
 *                                     signed in (ShareRun)
 *   !share-fault checksum|offset|unavailable  its next upload PATCH fails the checksum / confirms a
 *                                     wrong offset; its next request answers 503
 *   !photo URI WIDTH HEIGHT           a JPEG of that size at URI
 *   !permission grant|deny            answers the newest runtime permission request
 *   !wait SECONDS                     lets the app run (services, background jobs) that long
 *   !webview ID CLIENT                a WebView under ID using the WebViewClient Dart made under CLIENT (WebPage)
 *   !page ID EVENT [TEXT]             the page in WebView ID does EVENT (WebPage.event); dialogs print
 *                                     "page: EVENT confirmed|cancelled|open"
 *   !camera NAME PRODUCTID [KEY=VALUE ...]  starts a camera (CameraRun); keys ssid, password, share,
 *                                     approve, activated, battery (CameraStandIn's settings)
 *   !camera lose|restore|silent|stop|approve  the newest camera's access point goes or comes back
 *                                     (restore also ends silent), its datalink goes silent, it is switched
 *                                     off, or the user approves the waiting pairing
 *   !camera-file PATH BYTES [KEY=VALUE ...]  a file on it; keys storage, handle, date, duration,
 *                                     locked, favourite, thumbnail, companion (CameraStandIn.Media),
 *                                     photo=WxH (a .JPG that size)
 *   !open                             opens the newest activity started, as the system would: the current
 *                                     screen, until it finishes and its result goes back to its starter
 *   !tap ID | !row N | !long-row N    clicks the view ID / (long-)taps row N of the ListView on the screen
 *   !dialog positive|negative|neutral|ITEM [TEXT]  clicks a button or item of the newest dialog,
 *                                     TEXT typed into its text field first
 *   !screen                           prints the current screen and the newest dialog (an image
 *                                     view showing a picture as its size)
 *   !drag ID VALUE|up                 a finger on the seek bar ID goes down and over to VALUE (its
 *                                     progress units), or lifts
 *   !back                             the back button on the current screen
 * "$last" in a line stands for the last string a call answered (e.g. the job id of startLocal), or
 * the id of the first job in a list it answered (the newest).
 * The camera's videos play, scrub and decode as CameraRun.play and its shadows make them.
 * Services the app starts run as the system would run them (ShareRun.runServices).
 * Every call the app sends towards Dart is printed too, and every activity it starts.
 * !result and !permission answer the current screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private DartMessenger dart;
    private int printedToDart;
    private String last = "";
    /** The screens open, the current one last: each with the intent it answers if started for a result. */
    private final List<Screen> screens = new ArrayList<>();
    /** Activities started that !open can open, the newest last. */
    private final List<Intent> started = new ArrayList<>();

    private record Screen(ActivityController<? extends Activity> controller, Intent forResult) {
    }

    @Test
    public void run() throws Exception {
        // In front with the window focus, as the app is while the user works in it
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity activity = host.get();
        screens.add(new Screen(host, null));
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
                ShadowActivity.IntentForResult started = shadowOf(current()).getNextStartedActivityForResult();
                Intent data = new Intent();
                // Agreeing to the Bluetooth prompt turns Bluetooth on
                if (parts[1].equals("ok") && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(started.intent.getAction())) {
                    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
                }
                String[] words = line.split("\\s+");
                for (int i = 2; i < words.length; i++) {
                    Uri uri = Uri.parse(words[i]);
                    if (data.getData() == null) data.setData(uri);
                    else if (data.getClipData() == null) data.setClipData(ClipData.newRawUri(null, uri));
                    else data.getClipData().addItem(new ClipData.Item(uri));
                }
                shadowOf(current()).receiveResult(started.intent,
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
                ShadowActivity.PermissionsRequest asked = shadowOf(current()).getLastRequestedPermission();
                int[] results = new int[asked.requestedPermissions.length];
                if (parts[1].equals("grant")) shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
                else Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            } else if (parts[0].equals("!wait")) {
                for (long end = System.currentTimeMillis() + 1000 * Long.parseLong(parts[1]); System.currentTimeMillis() < end; ) {
                    settle(pending, 0);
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
            } else if (parts[0].equals("!camera")) {
                String[] words = line.split("\\s+");
                if (words.length == 2) {
                    CameraRun camera = CameraRun.last();
                    switch (words[1]) {
                        case "lose" -> camera.lose();
                        case "restore" -> camera.restore();
                        case "silent" -> camera.camera.silent = true;
                        case "stop" -> camera.stop();
                        case "approve" -> camera.camera.approve();
                        case "drop" -> camera.camera.dropNext = true;
                    }
                } else {
                    // The name may have spaces: it ends before the product id, the last word without "="
                    int id = words.length - 1;
                    while (words[id].contains("=")) id--;
                    CameraRun camera = CameraRun.start(String.join(" ", Arrays.copyOfRange(words, 1, id)), Integer.parseInt(words[id]));
                    for (int i = id + 1; i < words.length; i++) CameraRun.set(camera.camera, words[i]);
                }
            } else if (parts[0].equals("!camera-file")) {
                CameraRun.file(line.split("\\s+"));
            } else if (parts[0].equals("!drag")) {
                SeekBar bar = named(parts[1]);
                boolean up = parts[2].equals("up");
                float x = up ? dragX : bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * Float.parseFloat(parts[2]) / bar.getMax();
                bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, up ? MotionEvent.ACTION_UP : dragX < 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, bar.getHeight() / 2f, 0));
                dragX = up ? -1 : x;
            } else if (parts[0].equals("!back")) {
                current().onBackPressed();
            } else if (parts[0].equals("!open")) {
                Intent intent = started.remove(started.size() - 1);
                ShadowActivity.IntentForResult asked = shadowOf(current()).peekNextStartedActivityForResult();
                boolean forResult = asked != null && asked.intent == intent;
                if (forResult) shadowOf(current()).getNextStartedActivityForResult();
                ActivityController<? extends Activity> starter = screens.get(screens.size() - 1).controller.pause();
                screens.add(new Screen(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().windowFocusChanged(true), forResult ? intent : null));
                starter.stop();
                System.out.println("opened: " + describe(intent));
            } else if (parts[0].equals("!cell")) {
                find(current().getWindow().getDecorView(), RecyclerView.class).getChildAt(Integer.parseInt(parts[1])).performClick();
            } else if (parts[0].equals("!pull")) {
                // A finger drawn up by 200 px over the view, as far as it goes
                View view = named(parts[1]);
                for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
                    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 100, step[1], 0));
                }
            } else if (parts[0].equals("!tap")) {
                named(parts[1]).performClick();
            } else if (parts[0].equals("!row") || parts[0].equals("!long-row")) {
                ListView list = find(current().getWindow().getDecorView(), ListView.class);
                int row = Integer.parseInt(parts[1]);
                View view = list.getChildAt(row - list.getFirstVisiblePosition());
                if (parts[0].equals("!row")) list.performItemClick(view, row, list.getItemIdAtPosition(row));
                else list.getOnItemLongClickListener().onItemLongClick(list, view, row, list.getItemIdAtPosition(row));
            } else if (parts[0].equals("!dialog")) {
                AlertDialog dialog = (AlertDialog) dialog();
                if (parts.length > 2) find(dialog.getWindow().getDecorView(), EditText.class).setText(parts[2]);
                Integer button = Map.of("positive", AlertDialog.BUTTON_POSITIVE, "negative", AlertDialog.BUTTON_NEGATIVE,
                    "neutral", AlertDialog.BUTTON_NEUTRAL).get(parts[1]);
                if (button != null) {
                    dialog.getButton(button).performClick();
                } else {
                    ListView items = find(dialog.getWindow().getDecorView(), ListView.class);
                    int item = Integer.parseInt(parts[1]);
                    items.performItemClick(items.getChildAt(item - items.getFirstVisiblePosition()), item, items.getItemIdAtPosition(item));
                }
            } else if (parts[0].equals("!screen")) {
                System.out.println("screen: " + current().getClass().getName() + " \"" + current().getTitle() + "\"");
                if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
                    toast = ShadowToast.getLatestToast();
                    System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                }
                show(current().getWindow().getDecorView(), "");
                if (dialog() != null) {
                    System.out.println("dialog:");
                    show(dialog().getWindow().getDecorView(), "");
                }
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
            settle(pending, 5000);
        }
        settle(pending, 5000);
        for (Object[] call : pending) System.out.println("no reply yet: " + call[0]);
    }

    /** Where a finger holds a seek bar (!drag), or -1. */
    private float dragX = -1;

    /** The last toast !screen printed. */
    private Toast toast;

    /** When the app's clock last caught up with this one. */
    private long clock = System.currentTimeMillis();

    /** Runs the main looper until the replies in flight land, for up to millis. */
    private void settle(List<Object[]> pending, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            ShareRun.runServices();
            CameraRun.answerWifi();
            // The app's clock goes on with this one, so its timers run as they would
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
            CameraRun.play(current().getWindow().getDecorView());
            // Taken newest first: kept in the order started
            int at = started.size();
            for (Intent chooser; (chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                if (sent != null) System.out.println("chooser: " + sent.getStringExtra(Intent.EXTRA_TEXT));
                else System.out.println("started: " + describe(chooser));
                if (sent == null && chooser.getComponent() != null) started.add(at, chooser);
            }
            if (screens.size() > 1 && current().isFinishing()) {
                // Back to the starter, as the system goes back: the result, then it resumes
                Screen done = screens.remove(screens.size() - 1);
                Activity finished = done.controller.pause().get();
                ActivityController<? extends Activity> starter = screens.get(screens.size() - 1).controller.restart();
                if (done.forResult != null) {
                    shadowOf(starter.get()).receiveResult(done.forResult, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
                starter.resume().windowFocusChanged(true);
                done.controller.stop().destroy();
                System.out.println("closed: " + finished.getClass().getName() + " result " + shadowOf(finished).getResultCode());
                continue;
            }
            for (Iterator<Object[]> it = pending.iterator(); it.hasNext(); ) {
                Object[] call = it.next();
                List<?> reply = (List<?>) call[1];
                if (reply.isEmpty()) continue;
                System.out.println("< " + call[0] + " " + reply.get(0) + " " + toJson(reply.subList(1, reply.size())));
                if (reply.get(0).equals("success") && reply.get(1) instanceof String) last = (String) reply.get(1);
                if (reply.get(0).equals("success") && reply.get(1) instanceof List<?> l && !l.isEmpty() && l.get(0) instanceof Map<?, ?> m && m.get("id") instanceof String id) last = id;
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

    private Activity current() {
        return screens.get(screens.size() - 1).controller.get();
    }

    /** The view of the current screen with that id name. */
    private <T extends View> T named(String name) {
        return current().findViewById(current().getResources().getIdentifier(name, "id", current().getPackageName()));
    }

    /** The newest dialog showing. */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** The first view of type under view. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup group && i < group.getChildCount(); i++) {
            T found = find(group.getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Prints the texts view shows, each under its id name or the nearest named parent's; list rows and RecyclerView cells as one line each. */
    static void show(View view, String name) {
        if (!view.isShown()) return;
        if (view.getId() >= 0x1000000) name = view.getResources().getResourceEntryName(view.getId()); // a resource id
        if (view instanceof ListView list) {
            for (int i = 0; i < list.getCount(); i++) System.out.println("  " + name + " row " + i + ": " + texts(list.getAdapter().getView(i, null, list)));
        } else if (view instanceof RecyclerView cells) {
            for (int i = 0; i < cells.getChildCount(); i++) System.out.println("  " + name + " cell " + i + ": " + texts(cells.getChildAt(i)));
        } else if (view instanceof TextView text && text.getText().length() > 0) {
            System.out.println("  " + name + ": " + text.getText());
        } else if (view instanceof ImageView image && !image.isClickable() && image.getDrawable() instanceof BitmapDrawable picture) {
            System.out.println("  " + name + ": [" + picture.getBitmap().getWidth() + "x" + picture.getBitmap().getHeight() + "]");
        } else if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) show(group.getChildAt(i), name);
        }
    }

    /** The visible texts under view, joined with " | ". */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView text) return text.getText().toString();
        if (view instanceof ImageView image && image.getDrawable() != null && view.getId() >= 0x1000000) return "[" + view.getResources().getResourceEntryName(view.getId()) + "]";
        List<String> texts = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup group && i < group.getChildCount(); i++) texts.add(texts(group.getChildAt(i)));
        texts.removeIf(String::isEmpty);
        return String.join(" | ", texts);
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
