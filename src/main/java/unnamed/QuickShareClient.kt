/*
 * Bundles several unrelated helpers into one class whose three untyped slots, first, second and
 * third, take a different role for each constructor, and most methods cast those slots to the
 * types they need, so a method only works on an instance built with the matching layout. The
 * layouts cover view-model lookup, styled-attribute reading, key-event redispatch, window-layout
 * tracking, startup-component initialization, preferences storage, opening URLs in Custom Tabs or
 * a WebView, and a JSON HTTP client for quick shares. The HTTP layout also drives a resumable
 * MediaStore download loop that remembers partial files in a private preferences file. The
 * companion lazily builds shared instances and validates identifiers and share paths with
 * precompiled patterns.
 */
package unnamed

import android.app.Activity
import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.ClipDescription
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.Trace
import android.provider.MediaStore
import android.text.InputType
import android.text.Selection
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Choreographer
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import com.galnerex.galnerex_mobile.R
import dev.ellenex.osmosis.ui.MainActivity
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugins.urllauncher.WebViewActivity
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URI
import java.net.URISyntaxException
import java.util.Collections
import java.util.Locale
import java.util.Objects
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.locks.ReentrantLock
import java.util.regex.Pattern
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParserException

/** Shared holder; what [first], [second] and [third] contain depends on the constructor used. */
class QuickShareClient : Component, PreferencesApi, ValueStream, InputContentInfo {
    /**
     * Role depends on the constructor: a Context in the attribute, startup, preferences and
     * download layouts, a connection factory in the HTTP layout, a codec in the messaging layout.
     */
    @JvmField var third: Any? = null
    /**
     * Role depends on the constructor; in the attribute layout it stays null until getFont lazily
     * stores a reusable TypedValue there.
     */
    @JvmField var second: Any? = null
    /**
     * Role depends on the constructor; in the HTTP layout it is the base URL string that request
     * and validateQuickShare treat as the only allowed origin.
     */
    @JvmField var first: Any? = null

    /**
     * Mode 19 keeps the given context and wraps it in a ContextBinding. Every other mode,
     * including the 0 used by getInstance, keeps the application context with an empty set in
     * second and an empty map in first. That is the layout discoverAndInitialize and doInitialize
     * need: second collects discovered component classes and first caches created components.
     */
    constructor(context: Context, mode: Int) {
        when (mode) {
            19 -> {
                val binding = ContextBinding(7, context)
                third = context
                first = binding
            }
            else -> {
                third = context.applicationContext
                second = HashSet<Any?>()
                first = HashMap<Any?, Any?>()
            }
        }
    }

    /**
     * View-model layout read by get(modelClass, key): first is the store whose models map is
     * searched, second the factory, third the extras handed to the factory.
     */
    constructor(store: ModelStore, factory: ModelFactory?, extras: Extras) {
        this.first = store
        this.second = factory
        this.third = extras
    }

    /**
     * Messaging layout for sendRequestCallback and setMessageHandler: first is the bus, second the
     * channel name, third the codec, here always StandardCallCodec.INSTANCE.
     */
    constructor(channel: MessageBus, name: String) : this(channel, name, StandardCallCodec.INSTANCE)

    /**
     * HTTP layout: first is used as the base URL for request and as the origin in
     * validateQuickShare. Second is sent verbatim as the Cookie header. Third opens connections.
     */
    constructor(delegate: String?, cookie: String, binder: HttpConnectionFactory?) {
        this.first = delegate
        this.second = cookie
        this.third = binder
    }

    /**
     * Third is the CopyOnWriteArrayList that dispatchAttached, dispatchCreated and dispatchStarted
     * iterate. A copy-on-write list lets entries be added or removed while a dispatch loop is
     * running.
     */
    constructor(onChange: Runnable?) {
        third = CopyOnWriteArrayList<Any?>()
        first = HashMap<Any?, Any?>()
        this.second = onChange
    }

    /**
     * Attribute layout: first is the TypedArray read by getColorStateList, getDrawable,
     * getDrawableIfKnown and getFont, and third is the Context used to resolve resource ids. Call
     * recycle once reading is finished.
     */
    constructor(context: Context?, attributes: TypedArray?) {
        this.third = context
        this.first = attributes
    }

    constructor(firstValue: Any?, secondValue: Any?, thirdValue: Any?) {
        first = firstValue
        second = secondValue
        third = thirdValue
    }

    /**
     * Choreographer.getInstance returns the choreographer of the calling thread and needs a Looper
     * there, so this constructor must run on a looper thread. Third holds an adapter that refers
     * back to this instance.
     */
    constructor(listener: FrameListener?) {
        this.first = listener
        second = Choreographer.getInstance()
        third = FrameCallbackAdapter(this)
    }

    /**
     * Leaves all slots null; getShared fills them afterwards.
     */
    constructor()

    /**
     * Builds the default key from the canonical class name; for example, class a.b.Foo maps to
     * "androidx.lifecycle.ViewModelProvider.DefaultKey:a.b.Foo". Local and anonymous classes have
     * no canonical name, so they are rejected.
     */
    fun get(modelClass: Class<*>): Model? {
        val canonicalName = modelClass.canonicalName
        if (canonicalName != null) {
            return get(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName)
        }
        throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
    }

    /**
     * Returns the stored model only when it is an instance of the requested class. Otherwise it
     * asks the factory for a new one and stores it under the key. A model of another class already
     * stored under the same key is replaced and then cleared.
     */
    fun get(modelClass: Class<*>, key: String): Model? {
        val factory = second as ModelFactory
        val store = first as ModelStore
        val models = store.models
        val existing = models.get(key) as Model?
        if (modelClass.isInstance(existing)) {
            return existing
        }
        // The extras given to the factory carry the key under MODEL_KEY, so the factory can tell
        // which key it is creating for.
        val extras = MutableExtras(third as Extras)
        val modelKey = Registry.MODEL_KEY
        extras.map.put(modelKey, key)
        var created: Model?
        try {
            created = factory.createWithExtras(modelClass, extras)
        } catch (e: AbstractMethodError) {
            created = factory.create(modelClass)
        }
        // put returns the displaced model, if any. Clearing it releases whatever that model held
        // before the new one takes its key.
        val previous = models.put(key, created) as Model?
        if (previous != null) {
            previous.clear()
        }
        return created
    }

    /**
     * Prefers resolving the attribute's resource reference through ResourceCompat with the stored
     * context. It falls back to the TypedArray's own list when the attribute is missing, is not a
     * reference (id 0), or the lookup yields null.
     */
    fun getColorStateList(index: Int): ColorStateList? {
        val attributes = first as TypedArray
        if (attributes.hasValue(index)) {
            val resourceId = attributes.getResourceId(index, 0)
            if (resourceId != 0) {
                val list = ResourceCompat.getColorStateList(third as Context, resourceId)
                if (list != null) {
                    return list
                }
            }
        }
        return attributes.getColorStateList(index)
    }

    /**
     * Same order as getColorStateList, except that a non-zero reference returns ResourceCompat's
     * result directly, even when that is null.
     */
    fun getDrawable(index: Int): Drawable? {
        val attributes = first as TypedArray
        if (attributes.hasValue(index)) {
            val resourceId = attributes.getResourceId(index, 0)
            if (resourceId != 0) {
                return ResourceCompat.getDrawable(third as Context, resourceId)
            }
        }
        return attributes.getDrawable(index)
    }

    /**
     * Unlike getDrawable, only resource references are resolved here; an inline or missing
     * attribute gives null. The lookup is synchronized on the shared manager because its tint
     * cache is shared across callers.
     */
    fun getDrawableIfKnown(index: Int): Drawable? {
        if ((first as TypedArray).hasValue(index)) {
            val resourceId = (first as TypedArray).getResourceId(index, 0)
            if (resourceId != 0) {
                val manager = DrawableManager.getInstance()
                val context = third as Context
                val drawable = synchronized(manager) {
                    manager.tintInfoCache.getDrawable(context, resourceId, true)
                }
                return drawable
            }
        }
        return null
    }

    /**
     * Returns null when the attribute has no reference or the context is restricted. A path
     * outside "res/", a missing font-family tag, or a parse or read error signals onFailure and
     * returns null. A cached or newly loaded typeface is returned immediately, and the callback is
     * also posted to the main looper. XML resources are handed to Fonts.loadFamily, whose result
     * is returned as is.
     */
    fun getFont(index: Int, style: Int, callback: FontCallback): Typeface? {
        val resourceId = (first as TypedArray).getResourceId(index, 0)
        var typeface: Typeface? = null
        if (resourceId != 0) {
            // Lazily creates the TypedValue once and reuses it for later getFont calls on this
            // instance.
            if (second == null) {
                second = TypedValue()
            }
            val context = third as Context
            val value = second as TypedValue
            if (!context.isRestricted) {
                val resources = context.resources
                // Resolving references puts the font file path, such as "res/font/x.ttf", into
                // value.string; a resource with no string is not a font.
                resources.getValue(resourceId, value, true)
                val string = value.string
                if (string == null) {
                    throw Resources.NotFoundException(
                            "Resource \"" + resources.getResourceName(resourceId) + "\" (" +
                                    Integer.toHexString(resourceId) + ") is not a Font: " + value
                    )
                }
                val path = string.toString()
                if (!path.startsWith("res/")) {
                    callback.onFailure()
                } else {
                    val assetCookie = value.assetCookie
                    val cache = Fonts.cache
                    // The cache key includes the asset cookie and style, so one font resource
                    // loaded at two styles gets two entries.
                    val cached = cache.get(Fonts.cacheKey(resources, resourceId, path, assetCookie, style)) as Typeface?
                    if (cached != null) {
                        // Success is delivered asynchronously on the main thread even though the
                        // typeface is also returned synchronously.
                        Handler(Looper.getMainLooper()).post(PostedCallback(callback, 12, cached))
                        typeface = cached
                    } else {
                        try {
                            // A lowercased ".xml" suffix marks a font-family description, which is
                            // parsed rather than loaded as a single file.
                            if (path.lowercase(Locale.getDefault()).endsWith(".xml")) {
                                val family = FontXmlParser.parse(resources.getXml(resourceId), resources)
                                if (family == null) {
                                    Log.e("ResourcesCompat", "Failed to find font-family tag")
                                    callback.onFailure()
                                    return typeface
                                }
                                return Fonts.loadFamily(context, family, resources, resourceId, path, value.assetCookie, style, callback)
                            }
                            val loadedCookie = value.assetCookie
                            val loaded = Fonts.loader.loadFromResources(context, resources, resourceId, path, style)
                            if (loaded != null) {
                                // Only successful loads are cached, so a failing resource is
                                // retried on the next call.
                                cache.put(Fonts.cacheKey(resources, resourceId, path, loadedCookie, style), loaded)
                            }
                            if (loaded != null) {
                                Handler(Looper.getMainLooper()).post(PostedCallback(callback, 12, loaded))
                            } else {
                                callback.onFailure()
                            }
                            return loaded
                        } catch (e: XmlPullParserException) {
                            Log.e("ResourcesCompat", "Failed to parse xml resource " + path, e)
                        } catch (e: IOException) {
                            Log.e("ResourcesCompat", "Failed to read xml resource " + path, e)
                        }
                        // Reached only after one of the exceptions above was logged; typeface is
                        // still null here.
                        callback.onFailure()
                    }
                }
                return typeface
            }
        }
        return null
    }

    /**
     * Private preferences file that downloadAll uses to map "dl_" plus a media id to the URI of a
     * partly written MediaStore entry.
     */
    fun downloadPrefs(): SharedPreferences = (third as Context).getSharedPreferences("osmosis_dl", Context.MODE_PRIVATE)

    /**
     * First holds the responders and second holds the events currently being redispatched. An
     * event found in that set has come back from redispatch, so it is removed and false lets it
     * continue to the system. Otherwise every responder gets the event with a callback sharing one
     * tracker, and true claims the event while the answers arrive. With no responders the event is
     * redispatched at once.
     */
    fun handleEvent(event: KeyEvent): Boolean {
        val responders = first as Array<KeyResponder>
        val remove = (second as HashSet<Any?>).remove(event)
        if (remove) {
            return false
        }
        if (responders.size > 0) {
            val tracker = KeyEventDispatchState(this, event)
            for (responder in responders) {
                responder.handleEvent(event, ResponseCallback(tracker))
            }
            return true
        }
        redispatch(event)
        return true
    }

    fun sendRequestCallback(
            requestId: String,
            binding: Any?,
            callback: BridgeResult?,
    ) {
        // The codec encodes the request id and binding into one platform message. A reply handler
        // is built only when a callback is given, so fire-and-forget sends pass null.
        val platformBinding = (third as MessageCodec).encodeMethodCall(BridgeCall(requestId, binding, 19, false))
        val handler = if (callback == null) null else CallbackWrapper(third, 1, callback)
        (first as MessageBus).send(second as String, platformBinding, handler)
    }

    /**
     * Clearing is_pending publishes an entry that downloadAll inserted with is_pending set to 1;
     * until then MediaStore hides it from other apps.
     */
    fun clearPending(uri: Uri) {
        val contentResolver = (third as Context).contentResolver
        val values = ContentValues()
        values.put("is_pending", 0)
        contentResolver.update(uri, values, null, null)
    }

    /**
     * Skips entries whose manager state is below 1. For any other entry, the first non-null object
     * in its store triggers Errors.fail and ends the whole walk.
     */
    fun dispatchAttached() {
        for (entry in third as CopyOnWriteArrayList<LifecycleEntry>) {
            val manager = entry.manager
            if (manager.state < 1) {
                continue
            }
            for (o in manager.store.all()) {
                if (o == null) {
                    continue
                }
                Errors.fail()
                return
            }
        }
    }

    /**
     * Same walk and stopping rule as dispatchAttached, applied at the created stage.
     */
    fun dispatchCreated() {
        for (entry in third as CopyOnWriteArrayList<LifecycleEntry>) {
            val manager = entry.manager
            if (manager.state < 1) {
                continue
            }
            for (o in manager.store.all()) {
                if (o == null) {
                    continue
                }
                Errors.fail()
                return
            }
        }
    }

    /**
     * Same walk and stopping rule as dispatchAttached, applied at the started stage.
     */
    fun dispatchStarted() {
        for (entry in third as CopyOnWriteArrayList<LifecycleEntry>) {
            val manager = entry.manager
            if (manager.state < 1) {
                continue
            }
            for (o in manager.store.all()) {
                if (o == null) {
                    continue
                }
                Errors.fail()
                return
            }
        }
    }

    /**
     * Tries the focused text input first. With an EditingConnection, key-downs are handled here:
     * arrows move the caret, extending the selection when shift is held, Enter on a single-line
     * field runs the field's editor action, and a printable key replaces the selection. Other
     * connections get the raw key event. Anything unhandled goes back through the root view,
     * marked in second so handleEvent lets it pass.
     */
    fun redispatch(event: KeyEvent) {
        val redispatched = second as HashSet<Any?>
        val target = third as KeyEventTarget?
        if (target != null) {
            val textInput = (target as EngineView).textInput
            val acceptingText = textInput.inputMethodManager.isAcceptingText
            var handled = false
            if (acceptingText) {
                val connection = textInput.lastInputConnection
                if (connection != null) {
                    if (connection is EditingConnection) {
                        val editable = connection.editable
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                handled = connection.moveHorizontally(true, event.isShiftPressed)
                            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                handled = connection.moveHorizontally(false, event.isShiftPressed)
                            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                handled = connection.moveVertically(true, event.isShiftPressed)
                            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                handled = connection.moveVertically(false, event.isShiftPressed)
                            } else if ((event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) &&
                                    (connection.editorInfo.inputType and InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0
                            ) {
                                // Masking imeOptions keeps only the action part, for example
                                // IME_ACTION_DONE, which is what performEditorAction expects.
                                connection.performEditorAction(connection.editorInfo.imeOptions and EditorInfo.IME_MASK_ACTION)
                                handled = true
                            } else {
                                val selectionStart = Selection.getSelectionStart(editable)
                                val selectionEnd = Selection.getSelectionEnd(editable)
                                val unicodeChar = event.unicodeChar
                                // Selection bounds are -1 when the editable has no selection, and
                                // unicodeChar is 0 for non-printing keys such as shift; both cases
                                // leave the event unhandled.
                                if (selectionStart >= 0 && selectionEnd >= 0 && unicodeChar != 0) {
                                    // The selection may run backwards: start 5 and end 2 give min
                                    // 2 and max 5, so characters 2 to 5 are deleted, the character
                                    // goes in at 2, and the caret lands at 3.
                                    val min = Math.min(selectionStart, selectionEnd)
                                    val max = Math.max(selectionStart, selectionEnd)
                                    // The batch groups the delete, insert and caret move into one
                                    // update for the input method.
                                    connection.beginBatchEdit()
                                    if (min != max) {
                                        editable.delete(min, max)
                                    }
                                    editable.insert(min, unicodeChar.toChar().toString())
                                    val next = min + 1
                                    connection.setSelection(next, next)
                                    connection.endBatchEdit()
                                    handled = true
                                }
                            }
                        }
                    } else {
                        handled = connection.sendKeyEvent(event)
                    }
                }
            }
            if (!handled) {
                // The event must be in the set before dispatching, so handleEvent sees it on the
                // way back and returns false instead of claiming it again.
                redispatched.add(event)
                (target as EngineView).rootView.dispatchKeyEvent(event)
                // If the event is still in the set, handleEvent never saw it, meaning something
                // earlier in the view tree consumed it; that is only logged.
                if (redispatched.remove(event)) {
                    Log.w("KeyboardManager", "A redispatched key event was consumed before reaching KeyboardManager")
                }
            }
        }
    }

    /**
     * Third maps each activity to its last layout in a WeakHashMap, so entries vanish once an
     * activity is collected, and the ReentrantLock in second guards that map. An unchanged layout
     * returns without notifying anyone. Listeners are notified after the lock is released, and
     * only those bound to the same activity; last is set before accept, so a listener reading last
     * during accept sees the new layout.
     */
    fun updateLayout(activity: Activity, info: WindowLayout) {
        val layouts = third as WeakHashMap<Activity, WindowLayout>
        val mutex = second as ReentrantLock
        mutex.lock()
        try {
            if (info == layouts.get(activity)) {
                return
            }
            layouts.put(activity, info)
        } finally {
            mutex.unlock()
        }
        for (listener in ((first as LayoutBackend).registry as LayoutListeners).listeners as CopyOnWriteArrayList<LayoutListener>) {
            if (listener.activity != activity) {
                continue
            }
            listener.last = info
            listener.consumer.accept(info)
        }
    }

    /**
     * Needs an Activity in second, else NoActivityException. Custom Tabs are tried only when
     * requested and when every header name is one of the four allowed ones. A disallowed header,
     * or no activity able to handle the Custom Tabs intent, falls through to WebViewActivity.
     * Returns true once an activity starts, and false only when the WebView activity cannot be
     * found either.
     */
    fun openUrl(url: String, useCustomTabs: Boolean, options: WebViewOptions, tabOptions: BrowserOptions): Boolean {
        val headers = options.headers
        if (second == null) {
            throw NoActivityException()
        }
        val bundle = toBundle(headers)
        run customTabs@{
            if (useCustomTabs) {
                // Custom tabs can only carry CORS-safelisted headers; anything else falls back to the WebView.
                for (key in headers.keys as Set<String>) {
                    // Lowercasing with Locale.US makes the check case-insensitive, so
                    // "Content-Type" passes; one disallowed name leaves the run block and goes to
                    // the WebView path.
                    when (key.lowercase(Locale.US)) {
                        "accept", "content-language", "content-type", "accept-language" -> continue
                        else -> return@customTabs
                    }
                }
                val uri = Uri.parse(url)
                val activity: Context = second as Activity
                val intent = Intent("android.intent.action.VIEW")
                // 1 shows the page title in the toolbar and 0 hides it.
                intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", if (tabOptions.showTitle) 1 else 0)
                val hasExtra = intent.hasExtra("android.support.customtabs.extra.SESSION")
                var optionsBundle: Bundle? = null
                // The SESSION key is added with a null binder when absent; the intent always
                // carries it even without a bound session.
                if (!hasExtra) {
                    val sessionBundle = Bundle()
                    sessionBundle.putBinder("android.support.customtabs.extra.SESSION", null)
                    intent.putExtras(sessionBundle)
                }
                intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)
                intent.putExtras(Bundle())
                intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0)
                // Uses the first entry of the adjusted default locale list, for example "en-US",
                // as Accept-Language, unless the headers bundle already sets one.
                val adjustedDefault = LocaleList.getAdjustedDefault()
                val languageTag: String? =
                        if (adjustedDefault.size() > 0) adjustedDefault.get(0).toLanguageTag() else null
                if (!TextUtils.isEmpty(languageTag)) {
                    val bundleExtra: Bundle? =
                            if (intent.hasExtra("com.android.browser.headers")) {
                                intent.getBundleExtra("com.android.browser.headers")
                            } else {
                                Bundle()
                            }
                    if (!bundleExtra!!.containsKey("Accept-Language")) {
                        bundleExtra.putString("Accept-Language", languageTag)
                        intent.putExtra("com.android.browser.headers", bundleExtra)
                    }
                }
                val sdk = Build.VERSION.SDK_INT
                var activityOptions: ActivityOptions?
                if (sdk >= 34) {
                    activityOptions = ActivityOptions.makeBasic()
                    Api34Impl.configure(activityOptions)
                } else {
                    activityOptions = null
                }
                if (sdk >= 36) {
                    if (activityOptions == null) {
                        activityOptions = ActivityOptions.makeBasic()
                    }
                    Api36Impl.setBackgroundInteraction(
                            activityOptions,
                            !intent.getBooleanExtra("androidx.browser.customtabs.extra.DISABLE_BACKGROUND_INTERACTION", false)
                    )
                }
                if (activityOptions != null) {
                    optionsBundle = activityOptions.toBundle()
                }
                intent.putExtra("com.android.browser.headers", bundle)
                try {
                    intent.setData(uri)
                    activity.startActivity(intent, optionsBundle)
                    return true
                } catch (e: ActivityNotFoundException) {
                }
            }
        }
        // WebView fallback: the JavaScript and DOM storage flags and the same headers bundle
        // travel as intent extras.
        val activity = second as Activity
        val enableJavaScript = options.enableJavaScript
        val enableDomStorage = options.enableDomStorage
        val intent =
                Intent(activity, WebViewActivity::class.java)
                        .putExtra("url", url)
                        .putExtra("enableJavaScript", enableJavaScript)
                        .putExtra("enableDomStorage", enableDomStorage)
                        .putExtra("com.android.browser.headers", bundle)
        try {
            (second as Activity).startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            return false
        }
    }

    @Throws(IOException::class, URISyntaxException::class, JSONException::class, HttpException::class)
    fun fetchUserId(): String {
        // A session body whose authenticated flag is false or missing is turned into an HTTP 401
        // error, even though the request itself succeeded.
        val body = request("GET", "/api/v2/auth/session").first
        if (!body.optBoolean("authenticated")) {
            throw HttpException(HttpURLConnection.HTTP_UNAUTHORIZED)
        }
        val id = body.getJSONObject("user").getString("id")
        // The id must fully match UUID_RE. UUID.fromString then toString returns the canonical
        // lowercase form, so "ABCDEF01-..." comes back as "abcdef01-...".
        require(UUID_RE.matcher(id).matches())
        return UUID.fromString(id).toString()
    }

    /**
     * Frees the TypedArray from the attribute layout; the attribute getters must not be called
     * afterwards.
     */
    fun recycle() {
        (first as TypedArray).recycle()
    }

    /**
     * Sends one request to the base URL in first and returns the parsed JSON body with the
     * response headers. Redirects are not followed, so a 3xx, like any status outside 200..299,
     * becomes an HttpException. Caller headers are set after Cookie and Accept, so they can
     * replace either. The connection is disconnected on every path.
     */
    @Throws(IOException::class, URISyntaxException::class, JSONException::class, HttpException::class)
    fun request(
            method: String,
            path: String,
            requestBody: ByteArray? = null,
            headers: Map<String, String> = emptyMap(),
    ): Pair<JSONObject, Map<String, String>> {
        val baseUrl = first as String
        // The path must sit under "/api/v2/", which keeps the resolved URI on the base host. A
        // path starting with "//" would be resolved as a different host.
        require(path.startsWith("/api/v2/") && !path.startsWith("//"))
        val uri = URI(baseUrl).resolve(path)
        // Only same-origin requests without credentials or fragments are allowed.
        require(
                uri.scheme == URI(baseUrl).scheme &&
                        uri.rawAuthority == URI(baseUrl).rawAuthority &&
                        uri.rawUserInfo == null &&
                        uri.rawFragment == null
        )
        val connection = (third as HttpConnectionFactory).open(uri.toURL()) as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.instanceFollowRedirects = false
            // Connect and read timeouts are 15 s and 20 s.
            connection.connectTimeout = 15_000
            connection.readTimeout = 20_000
            connection.setRequestProperty("Cookie", second as String)
            connection.setRequestProperty("Accept", "application/json")
            for ((name, value) in headers) {
                connection.setRequestProperty(name, value)
            }
            if (requestBody != null) {
                connection.doOutput = true
                // Fixed-length streaming sends the exact body size as Content-Length instead of
                // buffering the whole body.
                connection.setFixedLengthStreamingMode(requestBody.size)
                connection.outputStream.use { it.write(requestBody) }
            }
            val status = connection.responseCode
            if (200 > status || status >= 300) {
                throw HttpException(status)
            }
            // The status line appears under a null key in HttpURLConnection's header map and is
            // dropped. Names are lowercased and only the first value is kept, so "Content-Type:
            // application/json" becomes "content-type" to "application/json".
            val responseHeaders =
                    connection.headerFields
                            .filterKeys { it != null }
                            .mapKeys { it.key.lowercase() }
                            .mapValues { it.value.firstOrNull().orEmpty() }
            val json =
                    if (method != "HEAD" && status != HttpURLConnection.HTTP_NO_CONTENT) {
                        val stream = connection.inputStream
                        val limit = 65_536
                        val out = ByteArrayOutputStream()
                        val buffer = ByteArray(4096)
                        stream.use {
                            while (true) {
                                val read = it.read(buffer)
                                if (read < 0) break
                                // The size is checked before writing, so a body of exactly 65,536
                                // bytes is accepted and 65,537 fails with
                                // IllegalArgumentException.
                                require(out.size() + read <= limit)
                                out.write(buffer, 0, read)
                            }
                        }
                        JSONObject(String(Objects.requireNonNull(out.toByteArray()), Charsets.UTF_8))
                    } else {
                        JSONObject()
                    }
            return Pair(json, responseHeaders)
        } finally {
            connection.disconnect()
        }
    }

    @Throws(IOException::class, URISyntaxException::class, JSONException::class, HttpException::class)
    fun createQuickShare(source: JSONObject): JSONObject {
        val sourceBody =
                JSONObject()
                        .put("name", source.getString("name"))
                        .put("mimeType", "image/jpeg")
                        .put("expectedSize", source.getLong("size"))
                        .put("width", source.getInt("width"))
                        .put("height", source.getInt("height"))
                        .put("projection", "equirectangular")
        val requestBody =
                JSONObject()
                        .put("source", sourceBody)
                        .put("expiresInHours", MAX_EXPIRY_HOURS)
                        .toString()
                        .toByteArray(Charsets.UTF_8)
        val body =
                request(
                        "POST",
                        "/api/v2/quick-shares",
                        requestBody,
                        mapOf("Content-Type" to "application/json", "Idempotency-Key" to source.getString("id")),
                ).first
        validateQuickShare(body, source.getLong("size"))
        return body
    }

    /**
     * Downloads the selected media into MediaStore. Partially written entries are remembered in
     * [downloadPrefs] so that a later run resumes them with a ranged request.
     */
    @Throws(IOException::class)
    fun downloadAll(selected: ArrayList<JobSpec>, s: SyncSession) {
        val interrupted = TransferOutcome.INTERRUPTED
        val done = TransferOutcome.DONE
        val rangeIgnored = TransferOutcome.RANGE_IGNORED
        val ctx = third as Context
        val sessionLog = second as ErrorLog
        val camera = first as HttpFetcher
        val indexFailed = s.indexFailed
        val activity = s.activity
        val handler = activity.handler
        // Uses each item's known size, or else the content length reported by the fetcher, clamped
        // to 0, so unknown sizes add nothing to totalBytes. The totals are posted to the UI before
        // any item starts.
        val sizes = ArrayList<Long>(selected.size)
        for (entry in selected) {
            val m = entry.media
            sizes.add(if (m.size > 0) m.size else camera.getContentLength(Helpers.remotePath(m)).coerceAtLeast(0))
        }
        val itemCount = selected.size
        s.totalBytes = sizes.sum()
        s.totalCount = itemCount
        handler.post(ProgressMessage(activity, itemCount, s.totalBytes))

        // byteProgress.total grows by each item's size once that item is finished, at the end of
        // the loop body.
        val byteProgress = ProgressCounter()
        var saved = 0
        var skipped = 0
        var failed = 0

        for ((i, item) in selected.withIndex()) {
            val size = sizes[i]
            val m = item.media
            val fileName = m.name
            s.currentBytes = size
            s.progress = -1
            handler.post(ItemStartedMessage(activity, i, s, fileName))
            val progress = ProgressSink(s, 0, byteProgress)
            val client = ctx.contentResolver
            // One preferences key per media id, for example "dl_42", remembers the URI of a partly
            // written entry.
            val existingKey = "dl_" + m.id
            val stored = downloadPrefs().getString(existingKey, null)
            // A stored string that fails to parse is treated as if nothing were stored.
            var existingUri: Uri? = if (stored != null) runCatching { Uri.parse(stored) }.getOrNull() else null
            if (existingUri != null) {
                // Forget the remembered entry if it can no longer be opened.
                val candidate: Uri = existingUri
                // Only a thrown exception discards the remembered URI; a null descriptor leaves it
                // in place.
                if (runCatching { client.openFileDescriptor(candidate, "rw")?.close() }.isFailure) {
                    existingUri = null
                }
            }

            val result: SaveResult =
                    run save@{
                        var uri = existingUri
                        if (uri == null) {
                            // A fresh download is skipped when SavedMedia already finds this
                            // media, so it counts as skipped rather than saved.
                            if (SavedMedia.find(ctx, m) != null) {
                                sessionLog.log("skip " + m.name + " (already saved)")
                                return@save SaveResult.SKIPPED
                            }
                            val displayName = m.name
                            // Chooses collection, app subfolder and MIME type: OSV goes to
                            // Downloads, other videos to Movies as MP4, images to Pictures as DNG
                            // or JPEG, and anything else to Downloads as WAV or a generic binary
                            // type.
                            val (collection, relativePath, mime) =
                                    if (m.format() == "OSV") {
                                        Triple(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "Download/Panocam", "video/x-osv")
                                    } else if (m.isVideo()) {
                                        Triple(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/Panocam", "video/mp4")
                                    } else if (m.isImage()) {
                                        Triple(
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                "Pictures/Panocam",
                                                if (m.format() == "DNG") "image/x-adobe-dng" else "image/jpeg"
                                        )
                                    } else {
                                        Triple(
                                                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                                                "Download/Panocam",
                                                if (m.format() == "WAV") "audio/x-wav" else "application/octet-stream"
                                        )
                                    }
                            val values = ContentValues()
                            values.put("_display_name", displayName)
                            values.put("mime_type", mime)
                            values.put("relative_path", relativePath)
                            // The entry starts pending, which keeps it hidden from other apps
                            // until clearPending runs after a complete download.
                            values.put("is_pending", 1)
                            uri = (third as Context).contentResolver.insert(collection, values)
                            if (uri == null) {
                                sessionLog.log("insert failed: " + m.name)
                                return@save SaveResult.FAILED
                            }
                            // The URI is remembered right after insert, so a crash or pause later
                            // resumes this same entry instead of creating a duplicate.
                            downloadPrefs().edit().putString(existingKey, uri.toString()).apply()
                        }
                        val target: Uri = uri
                        val fd = runCatching { client.openFileDescriptor(target, "rw") }.getOrNull()
                        if (fd != null) {
                            var statSize = fd.statSize
                            if (statSize < 0L) {
                                statSize = 0L
                            }
                            // Sizes are never negative here, so sign is 0 when the size is unknown
                            // and 1 otherwise.
                            val sign = if (size < 0L) -1 else if (size == 0L) 0 else 1
                            var outcomeResult = SaveResult.SAVED
                            // Downloads when the size is unknown or the file is shorter than
                            // expected; for example, 4 MB on disk of a 10 MB item resumes at 4 MB.
                            // A file already at full size is published and forgotten without any
                            // request.
                            if (sign <= 0 || statSize < size) {
                                if (statSize > 0L) {
                                    sessionLog.log("resuming " + m.name + " at " + statSize / 1000000L + " MB")
                                }
                                var attempt = 0
                                var stalls = 0
                                // Retry with ranged requests until the file is complete or progress stalls.
                                while (true) {
                                    val descriptor: ParcelFileDescriptor
                                    // The first attempt reuses the descriptor opened above; later
                                    // attempts reopen it because each attempt closes its
                                    // descriptor when done.
                                    if (attempt == 0) {
                                        descriptor = fd
                                    } else {
                                        val reopened = runCatching { client.openFileDescriptor(target, "rw") }.getOrNull()
                                        if (reopened == null) {
                                            sessionLog.log("reopen failed: " + m.name)
                                            return@save SaveResult.FAILED
                                        }
                                        descriptor = reopened
                                    }
                                    if (attempt > 0) {
                                        statSize = descriptor.statSize
                                        if (statSize < 0L) {
                                            statSize = 0L
                                        }
                                    }
                                    val stream = FileOutputStream(descriptor.fileDescriptor)
                                    // Writing starts at the current file length so new bytes
                                    // append, and the connection gets the same offset.
                                    stream.channel.position(statSize)
                                    val path = Helpers.remotePath(m)
                                    val cameraLog = camera.httpLogger
                                    val connection = camera.openConnection(statSize, path, "GET")
                                    connection.setRequestProperty("Connection", "close")
                                    var outcome: TransferOutcome = interrupted
                                    try {
                                        try {
                                            val responseCode = connection.responseCode
                                            if (200 <= responseCode && responseCode < 300) {
                                                // A resumed request answered with a 2xx other than
                                                // 206 carries the file from the start, so nothing is
                                                // written. The file is truncated below and the next
                                                // attempt restarts at 0.
                                                if (statSize > 0L && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                                                    cameraLog.invoke(
                                                            "download " + path + " -> HTTP " + responseCode +
                                                                    " for a ranged request (Range ignored) \u2014 restarting at 0"
                                                    )
                                                    outcome = rangeIgnored
                                                } else {
                                                    val buffer = ByteArray(65536)
                                                    // Progress is reported as an absolute file position;
                                                    // resuming at 4,000,000 and reading 65,536 bytes
                                                    // reports 4,065,536.
                                                    var written = if (statSize < 0L) 0L else statSize
                                                    connection.inputStream.use { input ->
                                                        while (true) {
                                                            val read = input.read(buffer)
                                                            if (read < 0) {
                                                                break
                                                            }
                                                            stream.write(buffer, 0, read)
                                                            written += read.toLong()
                                                            progress.update(written)
                                                        }
                                                    }
                                                    stream.flush()
                                                    outcome = done
                                                }
                                            } else {
                                                cameraLog.invoke("download " + path + " -> HTTP " + responseCode)
                                                outcome = TransferOutcome.FAILED
                                            }
                                        } catch (e: Exception) {
                                            try {
                                                stream.flush()
                                            } catch (flushError: Throwable) {
                                            }
                                            cameraLog.invoke(
                                                    "download " + path + " ERR " + e.javaClass.simpleName + ": " + e.message
                                            )
                                            outcome = interrupted
                                        }
                                    } catch (e: Throwable) {
                                        connection.disconnect()
                                        throw e
                                    }
                                    connection.disconnect()
                                    try {
                                        stream.flush()
                                        stream.close()
                                    } catch (e: Throwable) {
                                    }
                                    // The file length after this attempt, compared with statSize
                                    // below to detect progress.
                                    var writtenSize = descriptor.statSize
                                    if (writtenSize < 0L) {
                                        writtenSize = 0L
                                    }
                                    if (outcome == rangeIgnored) {
                                        // Truncating to zero means the reopened descriptor in the
                                        // next attempt reports length 0, so that request asks from
                                        // the beginning.
                                        writtenSize = 0L
                                        try {
                                            val channel = FileOutputStream(descriptor.fileDescriptor).channel
                                            writtenSize = 0L
                                            channel.use { it.truncate(0L) }
                                        } catch (e: Throwable) {
                                        }
                                        sessionLog.log("camera ignored the resume range \u2014 restarting " + m.name + " from 0")
                                    }
                                    descriptor.close()
                                    if (outcome == done) {
                                        clearPending(target)
                                        downloadPrefs().edit().remove(existingKey).apply()
                                        break
                                    }
                                    // A known size that has been reached also counts as complete,
                                    // even when the attempt ended with an error after the last
                                    // byte.
                                    if (sign > 0 && writtenSize >= size) {
                                        clearPending(target)
                                        downloadPrefs().edit().remove(existingKey).apply()
                                        break
                                    }
                                    // Growth since the attempt began resets the stall count. Five
                                    // attempts in a row without growth, or 20 retries, pause the
                                    // item: it counts as failed, but the remembered URI and the
                                    // pending entry stay for the next run.
                                    if (writtenSize > statSize) {
                                        stalls = 0
                                    } else {
                                        stalls++
                                    }
                                    if (stalls >= 5 || attempt >= 20) {
                                        sessionLog.log(
                                                "paused " + m.name + " at " + writtenSize / 1000000L +
                                                        " MB (will resume on next Download)"
                                        )
                                        outcomeResult = SaveResult.FAILED
                                        break
                                    }
                                    // The backoff is 750 ms for 0 or 1 stalls and then grows
                                    // linearly, so 3 stalls wait 2,250 ms. The logged attempt
                                    // number is attempt + 2, the one-based number of the next try.
                                    val delay = (if (stalls < 1) 1 else stalls) * 750L
                                    // An interrupted transfer is logged as a dropped link; a
                                    // non-2xx status or an ignored range is logged as refused.
                                    val reason = if (outcome == interrupted) "link dropped" else "camera refused"
                                    sessionLog.log(
                                            reason + " at " + writtenSize / 1000000L + " MB \u2014 resuming " + m.name +
                                                    " in " + delay + " ms (attempt " + (attempt + 2) + ")"
                                    )
                                    try {
                                        // The sleep blocks the calling thread, as do the network
                                        // reads, so downloadAll has to run off the main thread; UI
                                        // updates go through handler.post.
                                        Thread.sleep(delay)
                                    } catch (e: Throwable) {
                                    }
                                    attempt++
                                }
                            } else {
                                fd.close()
                                clearPending(target)
                                downloadPrefs().edit().remove(existingKey).apply()
                            }
                            return@save outcomeResult
                        }
                        // The entry could not be opened, so its remembered URI is dropped and the
                        // next run inserts a new one.
                        sessionLog.log("open failed: " + m.name)
                        downloadPrefs().edit().remove(existingKey).apply()
                        SaveResult.FAILED
                    }

            when (result) {
                SaveResult.SAVED -> saved++
                SaveResult.SKIPPED -> skipped++
                SaveResult.FAILED -> failed++
            }
            // Saved and skipped items are recorded as completed and indexed with the session
            // string from the activity's intent, or an empty string when that extra is absent.
            if (result != SaveResult.FAILED) {
                val completedName = s.names.getOrNull(i)
                if (completedName != null) {
                    s.completed.add(completedName)
                }
                val items = s.items
                val indexing =
                        runCatching {
                            val completedUri =
                                    SavedMedia.find(activity, items[i].media)
                                            ?: throw IllegalStateException("Completed media not found")
                            val imports = Registry.IMPORTS
                            val stringExtra = activity.intent.getStringExtra("galnerex_import_session") ?: ""
                            imports.addImport(activity, completedUri, stringExtra)
                        }
                val error = indexing.exceptionOrNull()
                // An indexing error sets the shared failure flag and shows an error, but the item
                // still counts as saved or skipped.
                if (error != null) {
                    indexFailed.value = true
                    MainActivity.log("Import index failed: " + error.message)
                    val message = activity.getString(R.string.galnerex_index_failed)
                    activity.showError(message)
                }
            }
            byteProgress.total += size
        }

        // Succeeds only with no indexing failure, no failed item and at least one item saved or
        // skipped; an empty selection therefore reports failure.
        s.succeeded.value = !indexFailed.value && failed == 0 && saved + skipped > 0
        val completed = s.completed
        handler.post(DownloadDoneTask(activity, completed, saved + skipped, itemCount, skipped))
        MainActivity.log("DONE: $saved saved, $skipped skipped, $failed failed")
    }

    /**
     * Returns the names of entries that PrefsValues.isAllowed accepts for the optional allow list.
     * The LinkedHashMap keeps them in the order the preferences map yields them.
     */
    override fun getKeys(allowList: List<String>?, options: PrefsOptions): List<String> {
        val all = preferencesFor(options).all
        val map = LinkedHashMap<String, Any?>()
        for (entry in all.entries) {
            if (PrefsValues.isAllowed(entry.key, entry.value, allowList?.toSet())) {
                map.put(entry.key, entry.value)
            }
        }
        return map.keys.toList()
    }

    /**
     * Registers the handler on the bus under the channel name stored in second, wrapped together
     * with the codec from third.
     */
    fun setMessageHandler(handler: CallHandler?) {
        val name = second as String
        (first as MessageBus).setMessageHandler(name, BridgeCall(third, 20, handler))
    }

    /**
     * Always returns null.
     */
    override fun unwrap(): Any? {
        return null
    }

    @Throws(IOException::class, URISyntaxException::class, JSONException::class, HttpException::class)
    fun fetchQuickShare(id: String, expectedSize: Long): JSONObject {
        require(UUID_RE.matcher(id).matches())
        val body = request("GET", "/api/v2/quick-shares/${UUID.fromString(id)}").first
        validateQuickShare(body, expectedSize)
        return body
    }

    /**
     * Entries that are not allowed or are null are dropped. Every kept value is decoded with the
     * Encoder held in second.
     */
    override fun getAll(allowList: List<String>?, options: PrefsOptions): Map<String, Any?> {
        val all = preferencesFor(options).all
        val map = HashMap<String, Any?>()
        for (entry in all.entries) {
            if (PrefsValues.isAllowed(entry.key, entry.value, allowList?.toSet())) {
                val value = entry.value
                if (value != null) {
                    val key = entry.key
                    map.put(key, PrefsValues.decode(value, second as Encoder))
                }
            }
        }
        return map
    }

    /**
     * The candidate list starts empty, so only the package that handles a plain http VIEW intent,
     * usually the default browser, is checked. Returns true when that package also offers the
     * Custom Tabs service. On API 30 and later, finding none is logged, because package visibility
     * rules can hide such packages.
     */
    fun hasCustomTabsSupport(): Boolean {
        val context = third as Context
        val list: List<String>? = Collections.emptyList()
        val packageManager = context.packageManager
        var packages: List<String> = list ?: ArrayList()
        val info = packageManager.resolveActivity(Intent("android.intent.action.VIEW", Uri.parse("http://")), 0)
        if (info != null) {
            val packageName = info.activityInfo.packageName
            val withDefault = ArrayList<String>(packages.size + 1)
            withDefault.add(packageName)
            if (list != null) {
                withDefault.addAll(list)
            }
            packages = withDefault
        }
        val intent = Intent("android.support.customtabs.action.CustomTabsService")
        val iterator = packages.iterator()
        var packageName: String?
        do {
            if (!iterator.hasNext()) {
                if (Build.VERSION.SDK_INT >= 30) {
                    Log.w(
                            "CustomTabsClient",
                            "Unable to find any Custom Tabs packages, you may need to add a <queries> element to your manifest. See the docs for CustomTabsClient#getPackageName."
                    )
                }
                packageName = null
                break
            }
            packageName = iterator.next()
            intent.setPackage(packageName)
        } while (packageManager.resolveService(intent, 0) == null)
        return packageName != null
    }

    /**
     * apply writes asynchronously; an immediate read in this process still sees the new value.
     */
    override fun setString(key: String, value: String, options: PrefsOptions) {
        preferencesFor(options).edit().putString(key, value).apply()
    }

    /**
     * Checks that the id and asset id are UUIDs and the state is one of the seven known values.
     * The share URL must be on the base origin, with no user info, query or fragment, and its path
     * must match SHARE_PATH. An upload block is optional, but when present its URL must name its
     * own id and its length must equal expectedSize. It must also state tus 1.0.0 and SHA-256,
     * with a chunk size from 1 byte to 8 MiB.
     */
    fun validateQuickShare(quickShare: JSONObject, expectedSize: Long) {
        Helpers.requireUuid(quickShare.getString("id"))
        Helpers.requireUuid(quickShare.getString("assetId"))
        require(
                quickShare.getString("state") in
                        setOf(
                                "waiting_upload",
                                "uploading",
                                "processing",
                                "ready",
                                "failed",
                                "cancelled",
                                "expired",
                        )
        )
        val shareUrl = URI(quickShare.getJSONObject("share").getString("url"))
        val origin = URI(first as String)
        require(
                shareUrl.scheme == origin.scheme &&
                        shareUrl.rawAuthority == origin.rawAuthority &&
                        shareUrl.rawUserInfo == null &&
                        shareUrl.rawFragment == null &&
                        shareUrl.rawQuery == null &&
                        SHARE_PATH.matcher(shareUrl.rawPath).matches()
        )

        val upload = quickShare.optJSONObject("upload") ?: return
        // The upload URL must be exactly "/api/v2/uploads/" followed by the value requireUuid
        // returned for the upload id.
        val uploadId = Helpers.requireUuid(upload.getString("id"))
        require(upload.getString("url") == "/api/v2/uploads/" + uploadId)
        require(
                upload.getLong("uploadLength") == expectedSize &&
                        upload.getString("tusVersion") == "1.0.0" &&
                        upload.getString("checksumAlgorithm") == "sha256" &&
                        upload.getInt("chunkBytes") in 1..8388608
        )
    }

    /**
     * Doubles are stored as prefixed strings by setDouble, so the key must hold such a string for
     * the decoded value to cast to Double.
     */
    override fun getDouble(key: String, options: PrefsOptions): Double? {
        val preferences = preferencesFor(options)
        if (preferences.contains(key)) {
            return PrefsValues.decode(preferences.getString(key, ""), second as Encoder) as Double
        }
        return null
    }

    override fun setBool(key: String, value: Boolean, options: PrefsOptions) {
        preferencesFor(options).edit().putBoolean(key, value).apply()
    }

    /**
     * Prepends the list prefix to the Encoder's output; getPlatformEncodedStringList and
     * getStringList rely on that prefix to tell this form apart.
     */
    override fun setPlatformEncodedStringList(key: String, value: List<String>, options: PrefsOptions) {
        val encoded = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu" + (second as Encoder).encodeList(value)
        preferencesFor(options).edit().putString(key, encoded).apply()
    }

    /**
     * Input-content layout: second is the description, first the content URI, third the optional
     * link URI.
     */
    override fun getDescription(): ClipDescription {
        return second as ClipDescription
    }

    /**
     * Accepts only strings with the bare list prefix, not the prefix followed by "!". Non-String
     * elements are dropped, and null is returned when the key is missing, the form differs or
     * decoding gives null.
     */
    override fun getPlatformEncodedStringList(key: String, options: PrefsOptions): ArrayList<String>? {
        val preferences = preferencesFor(options)
        if (preferences.contains(key)) {
            val string = preferences.getString(key, "")!!
            if (string.startsWith("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu") &&
                    !string.startsWith("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu!")
            ) {
                val iterable = PrefsValues.decode(preferences.getString(key, ""), second as Encoder) as List<*>?
                if (iterable != null) {
                    val list = ArrayList<String>()
                    for (o in iterable) {
                        if (o is String) {
                            list.add(o)
                        }
                    }
                    return list
                }
            }
        }
        return null
    }

    override fun getContentUri(): Uri {
        return first as Uri
    }

    /**
     * Matching keys are gathered first and then removed in one editor, so one apply writes every
     * removal together.
     */
    override fun clear(allowList: List<String>?, options: PrefsOptions) {
        val preferences = preferencesFor(options)
        val editor = preferences.edit()
        val all = preferences.all
        val keys = ArrayList<String>()
        for (key in all.keys) {
            if (PrefsValues.isAllowed(key, all.get(key), allowList?.toSet())) {
                keys.add(key)
            }
        }
        for (key in keys) {
            editor.remove(key)
        }
        editor.apply()
    }

    /**
     * The check for the prefix followed by "!" must come first, because such strings also start
     * with the bare prefix. That form returns the raw string as JSON-encoded, the bare prefix
     * reports platform encoding without a value, and anything else is unexpected.
     */
    override fun getStringList(key: String, options: PrefsOptions): StringListResult? {
        val preferences = preferencesFor(options)
        if (preferences.contains(key)) {
            val string = preferences.getString(key, "")!!
            if (string.startsWith("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu!")) {
                return StringListResult(string, StringListEncoding.JSON_ENCODED)
            }
            if (string.startsWith("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu")) {
                return StringListResult(null, StringListEncoding.PLATFORM_ENCODED)
            }
            return StringListResult(null, StringListEncoding.UNEXPECTED_STRING)
        }
        return null
    }

    override fun requestPermission() {}

    /**
     * Checking contains first makes a missing key return null rather than the empty default.
     */
    override fun getString(key: String, options: PrefsOptions): String? {
        val preferences = preferencesFor(options)
        if (preferences.contains(key)) {
            return preferences.getString(key, "")
        }
        return null
    }

    /**
     * Stores the caller's string as given; no prefix is added.
     */
    override fun setEncodedStringList(key: String, value: String, options: PrefsOptions) {
        preferencesFor(options).edit().putString(key, value).apply()
    }

    override fun setLong(key: String, value: Long, options: PrefsOptions) {
        preferencesFor(options).edit().putLong(key, value).apply()
    }

    override fun getLinkUri(): Uri? {
        return third as Uri?
    }

    /**
     * The true default never applies, because the key is known to exist.
     */
    override fun getBool(key: String, options: PrefsOptions): Boolean? {
        val preferences = preferencesFor(options)
        if (preferences.contains(key)) {
            return preferences.getBoolean(key, true)
        }
        return null
    }

    /**
     * A value stored as an int makes getLong throw ClassCastException, so it is read with getInt
     * and widened; 7 stored as an int returns 7L.
     */
    override fun getLong(key: String, options: PrefsOptions): Long? {
        val preferences = preferencesFor(options)
        if (preferences.contains(key)) {
            val value: Long
            try {
                value = preferences.getLong(key, 0L)
            } catch (e: ClassCastException) {
                return preferences.getInt(key, 0).toLong()
            }
            return value
        }
        return null
    }

    /**
     * The double is saved as the double prefix followed by its decimal text, so 1.5 is stored as
     * that prefix followed by "1.5".
     */
    override fun setDouble(key: String, value: Double, options: PrefsOptions) {
        preferencesFor(options).edit().putString(key, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu" + value).apply()
    }

    /**
     * Collects the upstream stream in first, passing each value through the transform in second
     * within the scope in third before it reaches the collector.
     */
    override suspend fun collect(collector: ValueSink) {
        val upstream = first as ValueStream
        upstream.collect(TransformingSink(collector, second as StreamTransform, third as StreamScope))
    }

    @Throws(IOException::class, URISyntaxException::class, JSONException::class, HttpException::class)
    fun deleteQuickShare(id: String) {
        require(UUID_RE.matcher(id).matches())
        request("DELETE", "/api/v2/quick-shares/${UUID.fromString(id)}")
    }

    /**
     * With no file name, the default file "<package>_preferences" is used, for example
     * "com.example.app_preferences"; otherwise the named file. Every preferences method goes
     * through here, so third must be a Context.
     */
    fun preferencesFor(options: PrefsOptions): SharedPreferences {
        val fileName = options.fileName
        val context = third as Context
        if (fileName == null) {
            return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
        }
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    /**
     * Bundle keys are class names, and a key counts only when its value equals the startup marker
     * string. Classes assignable to StartupComponent are added to second and all of them are
     * initialized. A null bundle does nothing, and an unknown class name becomes InitException.
     */
    fun discoverAndInitialize(bundle: Bundle?) {
        val discovered = second as HashSet<Class<*>>
        val startup = (third as Context).getString(R.string.androidx_startup)
        if (bundle != null) {
            try {
                val initializing = HashSet<Class<*>>()
                for (key in bundle.keySet()) {
                    if (startup == bundle.getString(key, null)) {
                        val componentClass = StartupComponent::class.java
                        val candidate = Class.forName(key)
                        if (componentClass.isAssignableFrom(candidate)) {
                            discovered.add(candidate)
                        }
                    }
                }
                for (componentClass in discovered) {
                    doInitialize(componentClass, initializing)
                }
            } catch (e: ClassNotFoundException) {
                throw InitException(e)
            }
        }
    }

    /**
     * Second must hold a FlutterJNI for this forward to work.
     */
    fun dispatchSemanticsAction(nodeId: Int, action: SemanticAction) {
        (second as FlutterJNI).dispatchSemanticsAction(nodeId, action)
    }

    fun dispatchSemanticsAction(nodeId: Int, action: SemanticAction, args: Serializable?) {
        (second as FlutterJNI).dispatchSemanticsAction(nodeId, action, args)
    }

    /**
     * Works depth first, initializing dependencies before the component itself. The initializing
     * set holds the classes on the current path, so meeting one again means a cycle. Created
     * results are cached in first, and later requests return the cached value. For example, A
     * needing B needing A fails at the second A; the IllegalStateException is then wrapped in
     * InitException by B's and A's handlers.
     */
    fun doInitialize(componentClass: Class<*>, initializing: HashSet<Class<*>>): Any? {
        val initialized = first as HashMap<Class<*>, Any?>
        val tracing = Helpers.isTraceEnabled()
        var result: Any? = null
        try {
            if (tracing) {
                Trace.beginSection(Helpers.traceSectionName(componentClass.simpleName))
            }
            if (initializing.contains(componentClass)) {
                val message = "Cannot initialize " + componentClass.name + ". Cycle detected."
                throw IllegalStateException(message)
            }
            if (!initialized.containsKey(componentClass)) {
                initializing.add(componentClass)
                try {
                    // Each component is built through its no-argument constructor, so one without
                    // a public one fails here and is wrapped in InitException.
                    val component = componentClass.getDeclaredConstructor().newInstance() as StartupComponent
                    val dependencies = component.dependencies()
                    if (!dependencies.isEmpty()) {
                        for (dependency in dependencies as List<Class<*>>) {
                            if (!initialized.containsKey(dependency)) {
                                doInitialize(dependency, initializing)
                            }
                        }
                    }
                    result = component.create(third as Context)
                    // A class leaves the initializing set only on success; after a failure it
                    // stays there for the rest of that discovery run.
                    initializing.remove(componentClass)
                    initialized.put(componentClass, result)
                } catch (e: Throwable) {
                    throw InitException(e)
                }
            } else {
                result = initialized.get(componentClass)
            }
        } finally {
            Trace.endSection()
        }
        return result
    }

    companion object {
        /**
         * Volatile so the double-checked locking in getInstance never hands out a partly built
         * instance.
         */
        @JvmField @Volatile var instance: QuickShareClient? = null
        @JvmField var shared: QuickShareClient? = null
        @JvmField var secondary: QuickShareClient? = null
        /**
         * Monitor used only by getInstance.
         */
        @JvmField val lock = Any()

        /**
         * 168 hours is seven days.
         */
        private const val MAX_EXPIRY_HOURS = 168
        /**
         * Matches the 8-4-4-4-12 hex grouping in either case; matches() requires the whole string
         * to fit, so surrounding text fails.
         */
        private val UUID_RE =
                Pattern.compile(
                        "[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}"
                )
        /**
         * The whole raw path must be "/share/" followed by exactly 43 letters, digits, underscores
         * or hyphens.
         */
        private val SHARE_PATH =
                Pattern.compile("/share/[A-Za-z0-9_-]{43}")

        @JvmStatic
        fun toBundle(map: Map<*, *>): Bundle {
            val bundle = Bundle()
            for (key in map.keys as Set<String>) {
                bundle.putString(key, map.get(key) as String?)
            }
            return bundle
        }

        @JvmStatic
        fun getInstance(context: Context): QuickShareClient? {
            if (instance == null) {
                synchronized(lock) {
                    if (instance == null) {
                        instance = QuickShareClient(context, 0)
                    }
                }
            }
            return instance
        }

        @JvmStatic
        fun getShared(): QuickShareClient? {
            if (shared == null) {
                val encoder = Encoder(11)
                val threadFactory = CountingThreadFactory()
                threadFactory.count = 0
                val service = Executors.newCachedThreadPool(threadFactory)
                val jni = FlutterJNI()
                val loader = EngineLoader()
                loader.initialized = false
                loader.started = false
                loader.jni = jni
                loader.executor = service
                val client = QuickShareClient()
                client.first = loader
                client.second = encoder
                client.third = service
                shared = client
            }
            return shared
        }

        @JvmStatic
        fun obtain(context: Context, set: AttributeSet?, attrs: IntArray, defStyleAttr: Int): QuickShareClient {
            return QuickShareClient(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0))
        }
    }
}
