/*
 * Exercises the Flutter plugins' pigeon channels inside a Robolectric MainActivity by sending
 * messages through the engine's DartMessenger in the form Dart's generated code uses. Before each
 * test, start builds the activity, takes its messenger and calls AppStart.decodeWebviewMessages on
 * it. The helper pigeon encodes a channel's arguments with the codec AppStart.codecOf gives for
 * that channel, asserts the envelope says "reply" and returns the inner reply list; prefs and
 * openUrl wrap it for the shared-preferences and url_launcher channels. Outcomes are read back
 * through Robolectric shadows (started intents, package manager entries, the WebView's last URL)
 * and through the messages the messenger recorded in dart.toDart.
 */
package com.galnerex.galnerex_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.DartMessenger;
import io.flutter.plugins.urllauncher.WebViewActivity;
import unnamed.BrowserOptions;
import unnamed.PlatformViewFactory;
import unnamed.PrefsOptions;
import unnamed.StringListEncoding;
import unnamed.StringListResult;
import unnamed.WebViewOptions;

/** The Flutter plugins' channels, called as Dart's generated code calls them, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    /**
     * Prefix for webview channels; tests append a class and method name such as
     * "WebViewClient.requestLoading".
     */
    private static final String WEBVIEW = "dev.flutter.pigeon.webview_flutter_android.";
    /**
     * prefs appends only the method name, so every preferences call goes to this API.
     */
    private static final String PREFS = "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesAsyncApi.";
    /**
     * Options with no file name; preferencesStoreAndReadEachType shows a named file ("other")
     * keeps values apart from this one.
     */
    private static final PrefsOptions FILE = new PrefsOptions(null);
    private MainActivity activity;
    private DartMessenger dart;

    @Before
    public void start() {
        // setup() drives create, start and resume, so flutterEngine and its messenger exist before
        // the cast below.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cast to DartMessenger because tests read its recorded outgoing messages (toDart) and set
        // Dart's answers (dartAnswers).
        dart = (DartMessenger) activity.flutterEngine.messenger;
        // Runs once per test on this test's messenger, before any webview channel is used.
        AppStart.decodeWebviewMessages(dart);
    }

    @Test
    public void openUrlUsesCustomTabsOrTheWebViewWithItsOptions() {
        // Accept-Language is a header that allows Custom Tabs, so the started intent is a plain
        // ACTION_VIEW carrying the headers bundle.
        assertEquals(true, openUrl(true, Map.of("Accept-Language", "zh-CN")));
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("zh-CN", tab.getBundleExtra("com.android.browser.headers").getString("Accept-Language"));
        // Authorization does not allow Custom Tabs, so even with customTabs true the URL opens in
        // WebViewActivity.
        assertEquals(true, openUrl(true, Map.of("Authorization", "Bearer t")));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://galnerex.com/a", web.getStringExtra("url"));
        // The defaults given to getBooleanExtra are the opposite of the expected values, so a
        // missing extra fails the check; WebViewOptions(true, false, …) maps to JavaScript on, DOM
        // storage off.
        assertTrue(web.getBooleanExtra("enableJavaScript", false) && !web.getBooleanExtra("enableDomStorage", true));
        assertEquals("Bearer t", web.getBundleExtra("com.android.browser.headers").getString("Authorization"));
        // A popup window of its page: the popup's first link loads in the activity's WebView
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // The transport travels inside the Message; onCreateWindow is expected to put the popup's
        // WebView into it.
        WebView.WebViewTransport transport = page.webview.new WebViewTransport();
        // Arguments are isDialog false and isUserGesture true; the message targets the main
        // looper's handler.
        shadowOf(page.webview).getWebChromeClient().onCreateWindow(page.webview, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        // A "request" event on the popup's view; the assertion below shows it is loaded by the
        // page's own WebView instead.
        WebPage.event(activity, transport.getWebView(), "request", "https://galnerex.com/popup");
        assertEquals("https://galnerex.com/popup", shadowOf(page.webview).getLastLoadedUrl());
    }

    @Test
    public void customTabsOnlyForSafelistedHeadersAndWhenSupported() {
        // Each case is {expect Custom Tabs, headers}; header names match regardless of case
        // (ACCEPT, content-language), and one disallowed header (Authorization, Cookie) forces the
        // WebView.
        Object[][] cases = {{true, Map.of()}, {true, Map.of("ACCEPT", "a", "Content-Type", "t", "content-language", "l")},
            {false, Map.of("Authorization", "x")}, {false, Map.of("Accept", "a", "Cookie", "c")}};
        for (Object[] c : cases) {
            // Unchecked cast: the case array holds the header map as Object.
            openUrl(true, (Map<String, String>) c[1]);
            // A Custom Tabs launch is an implicit VIEW intent, so a null component means Custom
            // Tabs; the map's text labels a failure.
            assertEquals(c[1].toString(), c[0], shadowOf(activity).getNextStartedActivity().getComponent() == null);
        }
        // With customTabs false the WebViewActivity is used even when no header rules it out.
        openUrl(false, Map.of());
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent() != null);
        // With no browser registered, supportsCustomTabs answers false.
        assertEquals(List.of(false), pigeon("dev.flutter.pigeon.url_launcher_android.UrlLauncherApi.supportsCustomTabs", List.of()));
        // A default browser that offers the Custom Tabs service
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        // The http VIEW intent resolves to com.browser, which is taken as the default browser.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), browser);
        ComponentName service = new ComponentName("com.browser", "com.browser.TabsService");
        shadowOf(activity.getPackageManager()).addServiceIfNotPresent(service);
        // The service needs the CustomTabsService action filter for the browser to count as
        // supporting Custom Tabs.
        shadowOf(activity.getPackageManager()).addIntentFilterForService(service, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        // Same query after the registration now answers true.
        assertEquals(List.of(true), pigeon("dev.flutter.pigeon.url_launcher_android.UrlLauncherApi.supportsCustomTabs", List.of()));
    }

    @Test
    public void preferencesStoreAndReadEachType() {
        // Each row is {type suffix, value}; Int is given as a Long (3L), the type it comes back
        // as.
        Object[][] values = {{"String", "Ann"}, {"Bool", true}, {"Int", 3L}, {"Double", 1.5}};
        for (Object[] v : values) {
            // A setter replies with a one-element list holding null.
            assertEquals(Arrays.asList((Object) null), prefs("set" + v[0], "flutter.k" + v[0], v[1], FILE));
            assertEquals(List.of(v[1]), prefs("get" + v[0], "flutter.k" + v[0], FILE));
        }
        // A key that was never written reads as null, not an error.
        assertEquals(Arrays.asList((Object) null), prefs("getString", "flutter.none", FILE));
        // A named file keeps its own values
        prefs("setString", "flutter.kString", "Bo", new PrefsOptions("other"));
        assertEquals(List.of("Ann"), prefs("getString", "flutter.kString", FILE));
    }

    @Test
    public void stringListEncodings() {
        // Fixed prefix used as is; in the cases below, the prefix followed by "!" and JSON reads
        // back as JSON_ENCODED.
        String prefix = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu";
        // The deprecated setter stores the list in the platform encoding.
        prefs("setDeprecatedStringList", "flutter.platform", List.of("a", "b"), FILE);
        prefs("setEncodedStringList", "flutter.json", prefix + "![\"x\"]", FILE);
        prefs("setString", "flutter.plain", "text", FILE);
        assertEquals(List.of(List.of("a", "b")), prefs("getPlatformEncodedStringList", "flutter.platform", FILE));
        // A JSON-encoded entry is not returned by the platform-encoded getter.
        assertEquals(Arrays.asList((Object) null), prefs("getPlatformEncodedStringList", "flutter.json", FILE));
        // Each row is {key, expected jsonEncodedValue, expected type}; only the JSON entry carries
        // its raw text, and a plain string is reported as UNEXPECTED_STRING.
        Object[][] cases = {{"flutter.platform", null, StringListEncoding.PLATFORM_ENCODED},
            {"flutter.json", prefix + "![\"x\"]", StringListEncoding.JSON_ENCODED}, {"flutter.plain", null, StringListEncoding.UNEXPECTED_STRING}};
        for (Object[] c : cases) {
            StringListResult result = (StringListResult) prefs("getStringList", c[0], FILE).get(0);
            assertEquals(c[1], result.jsonEncodedValue);
            assertEquals(c[2], result.type);
        }
        // A null allow list returns every entry: the platform list decoded to a List, the JSON one
        // as its stored string.
        Map<String, Object> all = (Map<String, Object>) prefs("getAll", null, FILE).get(0);
        assertEquals(List.of("a", "b"), all.get("flutter.platform"));
        assertEquals(prefix + "![\"x\"]", all.get("flutter.json"));
    }

    @Test
    public void allowListsPickTheKeysElseTheTypesDartStores() {
        prefs("setString", "flutter.a", "1", FILE);
        prefs("setBool", "flutter.b", false, FILE);
        // Written by native code: an int and a string set, types Dart doesn't store
        activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0).edit()
            .putInt("native.int", 7).putStringSet("native.set", java.util.Set.of("s")).commit();
        // With no allow list, the int and the string set written natively are left out, since Dart
        // stores neither type.
        assertEquals(Map.of("flutter.a", "1", "flutter.b", false), prefs("getAll", null, FILE).get(0));
        // With an allow list, the listed keys are returned whatever their type, so native.int
        // appears.
        assertEquals(Map.of("flutter.a", "1", "native.int", 7), prefs("getAll", List.of("flutter.a", "native.int"), FILE).get(0));
        // getKeys keeps only listed keys that exist; flutter.none is dropped.
        assertEquals(List.of("flutter.b"), prefs("getKeys", List.of("flutter.b", "flutter.none"), FILE).get(0));
        // A listed clear removes just those keys, including the native string set.
        prefs("clear", List.of("flutter.a", "native.set"), FILE);
        // Unfiltered getKeys again leaves out native.int by its type.
        assertEquals(List.of(List.of("flutter.b")), prefs("getKeys", null, FILE));
        // A null clear removes only entries of Dart's types, as native.int still being present
        // below shows.
        prefs("clear", null, FILE);
        assertEquals(List.of("native.int"), prefs("getKeys", List.of("native.int"), FILE).get(0));
    }

    @Test
    public void webViewReportsItsPageToDartAndDartAnswersItsDialogs() {
        // Creates the WebViewClient instance 1 on the Dart side's behalf; the reply is [null].
        assertEquals(Arrays.asList((Object) null), pigeon(WEBVIEW + "WebViewClient.pigeon_defaultConstructor", List.of(1L)));
        // The 1 passed here matches the client created above; 2 is the identifier the platform
        // view factory uses below.
        WebView view = WebPage.open(activity, 2, 1);
        PlatformViewFactory factory = (PlatformViewFactory) activity.flutterEngine.viewFactories.get("plugins.flutter.io/webview");
        // The factory hands out the same WebView for identifier 2 instead of making a new one.
        assertSame(view, factory.create(activity, 2).getView());
        // Each row maps a WebPage event name to the WebViewClient method Dart should receive.
        String[][] events = {{"request", "requestLoading"}, {"login", "onReceivedLoginRequest"}, {"auth", "onReceivedHttpAuthRequest"},
            {"resubmit", "onFormResubmission"}, {"error", "onReceivedRequestError"}, {"http", "onReceivedHttpError"},
            {"cert", "onReceivedClientCertRequest"}, {"ssl", "onReceivedSslError"}};
        for (String[] e : events) {
            // The ssl event carries "3", which later finds a certificate in the registry; the rest
            // carry a URL.
            WebPage.event(activity, view, e[0], e[0].equals("ssl") ? "3" : "https://galnerex.com/x");
            // Messages to Dart are posted, so the main looper is idled before reading them.
            shadowOf(Looper.getMainLooper()).idle();
            // The latest record is [channel, …, argument list].
            Object[] sent = dart.toDart.get(dart.toDart.size() - 1);
            assertEquals(WEBVIEW + "WebViewClient." + e[1], sent[0]);
            // The second argument of every client callback is the WebView itself.
            assertSame(view, ((List<?>) sent[2]).get(1));
        }
        WebPage.event(activity, view, "post", "hi");
        shadowOf(Looper.getMainLooper()).idle();
        // A JavaScript channel message goes to postMessage; the second element of the record is
        // null.
        assertEquals(Arrays.asList(WEBVIEW + "JavaScriptChannel.postMessage", null), Arrays.asList(dart.toDart.get(dart.toDart.size() - 1)).subList(0, 2));
        // Looks up the object registered under 3 by the ssl event and asks for its expiry through
        // the channel.
        assertEquals(List.of(86400000L), pigeon(WEBVIEW + "SslCertificate.getValidNotAfterMsSinceEpoch", List.of(WebPage.registry(activity).find(3))));
        // With no answer set for onJsAlert in dartAnswers, the alert still ends as confirmed.
        assertEquals("confirmed", WebPage.outcome(WebPage.event(activity, view, "alert", "Saved")));
        // dartAnswers holds the reply the messenger gives for a channel; false makes the confirm
        // dialog cancelled.
        dart.dartAnswers.put(WEBVIEW + "WebChromeClient.onJsConfirm", List.of(false));
        assertEquals("cancelled", WebPage.outcome(WebPage.event(activity, view, "confirm", "Leave?")));
        dart.dartAnswers.put(WEBVIEW + "WebChromeClient.onJsConfirm", List.of(true));
        assertEquals("confirmed", WebPage.outcome(WebPage.event(activity, view, "confirm", "Leave?")));
    }

    private boolean openUrl(boolean customTabs, Map<String, String> headers) {
        // Always opens the same URL with JavaScript on and DOM storage off; only the Custom Tabs
        // flag and headers vary, and the reply's first element is the Boolean result.
        return (Boolean) pigeon("dev.flutter.pigeon.url_launcher_android.UrlLauncherApi.openUrlInApp", Arrays.asList(
            "https://galnerex.com/a", customTabs, new WebViewOptions(true, false, headers), new BrowserOptions(true))).get(0);
    }

    private List<?> prefs(String method, Object... args) {
        // The varargs become the positional argument list pigeon messages use.
        return pigeon(PREFS + method, Arrays.asList(args));
    }

    /** Sends a pigeon message as Dart's generated code does and answers its reply list. */
    private List<?> pigeon(String channel, List<Object> args) {
        // The codec is chosen per channel, so custom types such as WebViewOptions and PrefsOptions
        // encode as Dart would send them.
        List<Object> reply = dart.sendMessage(channel, args, AppStart.codecOf(dart, channel));
        // An envelope other than "reply" (an error) fails with the channel name as message.
        assertEquals(channel, "reply", reply.get(0));
        return (List<?>) reply.get(1);
    }
}
