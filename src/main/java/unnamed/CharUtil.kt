/*
 * Static helpers for several unrelated jobs live in the companion: picking a camera model from a
 * product id and name, reading image-track size and rotation from a media extractor, theme
 * attribute lookup, collection-to-array conversion, key-event dispatch for platforms before API
 * 28, range checks, byte parsing, font scoring and lookups in sorted hash arrays. The companion
 * fields are caches for the reflective key-dispatch lookups. Each "lookup done" flag is set after
 * the first attempt, so a missing method or field is not searched for again. The abstract instance
 * side has empty start and stop methods and leaves typeface creation and a transformation to
 * subclasses. Only loading a font from a resource file has a base version, which copies the
 * resource to a temporary file through FontParser.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Typeface
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Build
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.Window

import com.galnerex.galnerex_mobile.R

import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.ConcurrentModificationException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

/**
 * Subclasses supply the font-family typeface factories and transformation. Both Startable
 * callbacks are no-ops here.
 */
abstract class CharUtil : Startable {
    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(i: Int)

    companion object {
        @JvmField
        var fontCacheEntry: FontCacheEntry? = null

        @JvmField
        var cachedMethod: Method? = null

        @JvmField
        var cachedMethodLookedUp = false

        // Set after the first reflective search for the action bar's onMenuKeyEvent, whether or
        // not it was found. Later menu keys then reuse onMenuKeyEventMethodCache as it stands.
        @JvmField
        var actionBarLookupDone = false

        // The action bar method found by that search, or null if it does not exist or has not been
        // looked up yet.
        @JvmField
        var onMenuKeyEventMethodCache: Method? = null

        // Same role as actionBarLookupDone, but for the dialog key-listener field below.
        @JvmField
        var dialogListenerLookupDone = false

        // The Dialog field holding its key listener, made accessible once; null when the field
        // does not exist.
        @JvmField
        var dialogOnKeyListenerField: Field? = null

        // A shared zero-length result that toObjectArray returns for empty collections, so no new
        // array is allocated for them.
        @JvmField
        val EMPTY_ARRAY = arrayOfNulls<Any>(0)

        @JvmField
        val CLOSED_EMPTY = Marker("CLOSED_EMPTY", 3)

        @JvmField
        val emptyEntry = FontCacheEntry(null, null, null)

        @JvmField
        val lock = Any()

        // Returned by resumeWithInteger for a zero count, and checked by identity in
        // resumeWithResult.
        @JvmField
        val NO_THREAD_ELEMENTS = Marker("NO_THREAD_ELEMENTS", 3)

        // Combines the Java whitespace test with the Unicode space-separator test, so a no-break
        // space, which isWhitespace rejects, still counts.
        @JvmStatic
        fun isWhitespaceOrSpace(ch: Char): Boolean =
            Character.isWhitespace(ch) || Character.isSpaceChar(ch)

        // Uses only the first track whose MIME type starts with "image/". If no such track exists,
        // info is left as it was. Any exception is logged and swallowed, which can leave info
        // partly unchanged.
        @JvmStatic
        fun readHeifMetadata(info: HeifInfo, extractor: MediaExtractor) {
            try {
                for (i in 0..<extractor.trackCount) {
                    val format = extractor.getTrackFormat(i)
                    val mime = format.getString(MediaFormat.KEY_MIME)

                    if (mime?.startsWith("image/") == true) {
                        var rotation = 0

                        // A track without a rotation key is treated as 0 degrees.
                        if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                            rotation = format.getInteger(MediaFormat.KEY_ROTATION)
                        }

                        var w = info.rawWidth

                        var h = info.rawHeight

                        // A quarter turn swaps the stored dimensions. For example, raw 4000x3000
                        // with rotation 90 gives width 3000 and height 4000. A rotation of 180
                        // keeps them as they are.
                        if (rotation == 90 || rotation == 270) {
                            val temp = w

                            w = h
                            h = temp
                        }

                        info.width = w
                        info.height = h
                        info.rotation = rotation

                        break
                    }
                }
            } catch (e: Exception) {
                Log.e("MediaMetadataReader", "Failed to decode HEIF image using MediaExtractor", e)
            }
        }

        // The name-pattern check wins over the numeric id. A known id is used next. An unknown id
        // of 64 or more becomes a generic model. Any other unknown id falls back to substring
        // matching on the name. For DeviceType.XTRA only, the chosen model is then renamed and has
        // its link settings overridden.
        @JvmStatic
        fun resolveDjiProduct(
            productId: Int?,
            productName: String?,
            deviceType: DeviceType
        ): CameraModel {
            val model: CameraModel = when {
                isOsmo360Ii(productName) -> (CameraModel.modelsById.getValue(23)).copy(
                    name = "Osmo 360 II",
                    verified = false
                )

                else -> CameraModel.modelsById[productId]
                    ?: if (productId != null && productId >= 64) {
                        // A blank product name is treated like a missing one, so the generic name
                        // carries no parenthesised part.
                        val name = productName
                            ?.takeUnless { it.isBlank() }
                            ?.let { "DJI drone ($it)" } ?: "DJI drone"

                        CameraModel(104, name, false)
                    } else {
                        // Lower-cases the name and removes its spaces, so "Pocket 4P" becomes
                        // "pocket4p". A null name becomes an empty string and falls through to the
                        // final else.
                        val normalized = productName?.lowercase()?.replace(" ", "") ?: ""

                        when {
                            normalized.contains("pocket3") || normalized.contains(
                                "muse"
                            ) -> CameraModel.modelsById.getValue(32)

                            // Must stay above the "pocket4" branch, because "pocket4p" also
                            // contains "pocket4".
                            normalized.contains("pocket4p") -> CameraModel.modelsById.getValue(34)

                            normalized.contains("pocket4") -> CameraModel.modelsById.getValue(33)

                            // Any other name containing "360" reuses model 23, marked unverified
                            // but keeping its stored name.
                            normalized.contains("360") -> (CameraModel.modelsById.getValue(23)).copy(
                                verified = false
                            )

                            normalized.contains("nano") || normalized.contains(
                                "atto"
                            ) -> CameraModel.modelsById.getValue(25)

                            normalized.contains("action6") -> CameraModel.modelsById.getValue(24)

                            // The "edgepro" check must come before the plain "edge" check on the
                            // next branch, because "edgepro" contains "edge".
                            normalized.contains("action5")
                                || normalized.contains("edgepro") -> CameraModel.modelsById.getValue(21)

                            normalized.contains("action4")
                                || normalized.contains("edge") -> CameraModel.modelsById.getValue(20)

                            normalized.contains("action3") -> CameraModel.modelsById.getValue(18)

                            normalized.contains("action2") -> CameraModel.modelsById.getValue(16)

                            else -> CameraModel.DJI_OSMO_CAMERA.copy(
                                name = productName?.takeUnless { it.isBlank() }
                                    ?: CameraModel.DJI_OSMO_CAMERA.name
                            )
                        }
                    }
            }

            if (deviceType != DeviceType.XTRA) {
                return model
            }

            // Verification for this device type depends only on id 21 or on the resolved model
            // name, not on the verified flag that model already had.
            val verified = productId == 21 || model.name.contains("Action 5")

            // A name from xtraModelsById takes precedence. Otherwise a verified model gets one
            // fixed name and any other gets its base name with a prefix.
            val name = CameraModel.xtraModelsById[productId]
                ?: when (verified) {
                    true -> "Xtra Edge Pro"
                    else -> "Xtra ${model.name}"
                }

            // Every field not named here keeps the resolved model's value.
            return model.copy(
                name = name,
                datalinkPort = 10004,
                tcpPoke = false,
                verified = verified
            )
        }

        // Input is trimmed and lower-cased with Locale.ROOT before matching, so case and
        // surrounding spaces do not matter. The pattern is compiled on every call.
        private fun isOsmo360Ii(productName: String?): Boolean {
            val value = productName.orEmpty().trim().lowercase(Locale.ROOT)
            // The optional prefix and the separators may be a space, an underscore or a hyphen.
            // The suffix "ii" or "2" must be followed by the end of the string or a separator, so
            // a following digit such as "20" prevents a match.
            val pattern = Pattern.compile("^(?:dji[ _-]*)?osmo[ _-]*360[ _]*(?:ii|2)(?:\$|[ _-])")

            return pattern.matcher(value).find()
        }

        @JvmStatic
        fun resolveTypedValue(context: Context, attrId: Int): TypedValue? {
            val typedValue = TypedValue()

            // Passing true makes resolveAttribute follow references to their final value. An
            // attribute the theme does not define gives null.
            return if (context.theme.resolveAttribute(attrId, typedValue, true)) {
                typedValue
            } else {
                null
            }
        }

        @JvmStatic
        fun resolveBooleanAttribute(
            context: Context,
            attrId: Int,
            fallback: Boolean
        ): Boolean {
            val typedValue = resolveTypedValue(context, attrId)

            // Only a value typed as a boolean is read. An attribute of any other type, or one that
            // is missing, returns the fallback.
            return if (typedValue != null && typedValue.type == TypedValue.TYPE_INT_BOOLEAN) {
                typedValue.data != 0
            } else {
                fallback
            }
        }

        @JvmStatic
        fun resumeWithResult(context: ContextElement, state: Any?) {
            // This marker means a zero count was seen, so there is nothing to restore.
            if (state === NO_THREAD_ELEMENTS) {
                return
            }

            if (state !is ThreadContextState) {
                context.fold(null, ArgumentOperator.NULL_CHECK)!!

                Check.unreachable()

                return
            }

            val elements = state.elements
            val last = elements.size - 1

            if (last >= 0) {
                elements[last]

                throw NullPointerException()
            }
        }

        // Registers handlers for five certificate queries. All of them share one codec, taken from
        // the instance's API context, or a fallback codec when there is none. Handler index 0 to 4
        // tells SslCertificateHandler which query it serves. With a null instanceContext, every
        // channel's handler is cleared instead.
        @JvmStatic
        fun setUpSslCertificateChannels(
            binaryMessenger: BinaryMessenger,
            instanceContext: InstanceContext?
        ) {
            val apiContext = instanceContext?.apiContext
            val codec = if (apiContext != null) apiContext.getCodec() else WebViewFallbackCodec(0)

            val getIssuedByChannel = ApkLogger(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.SslCertificate.getIssuedBy",
                codec,
                null
            )

            if (instanceContext != null) {
                getIssuedByChannel.setHandler(SslCertificateHandler(instanceContext, 0))
            } else {
                getIssuedByChannel.setHandler(null)
            }

            val getIssuedToChannel = ApkLogger(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.SslCertificate.getIssuedTo",
                codec,
                null
            )

            if (instanceContext != null) {
                getIssuedToChannel.setHandler(SslCertificateHandler(instanceContext, 1))
            } else {
                getIssuedToChannel.setHandler(null)
            }

            val getValidNotAfterChannel = ApkLogger(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.SslCertificate.getValidNotAfterMsSinceEpoch",
                codec,
                null
            )

            if (instanceContext != null) {
                getValidNotAfterChannel.setHandler(SslCertificateHandler(instanceContext, 2))
            } else {
                getValidNotAfterChannel.setHandler(null)
            }

            val getValidNotBeforeChannel = ApkLogger(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.SslCertificate.getValidNotBeforeMsSinceEpoch",
                codec,
                null
            )

            if (instanceContext != null) {
                getValidNotBeforeChannel.setHandler(SslCertificateHandler(instanceContext, 3))
            } else {
                getValidNotBeforeChannel.setHandler(null)
            }

            val getX509CertificateChannel = ApkLogger(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.SslCertificate.getX509Certificate",
                codec,
                null
            )

            if (instanceContext != null) {
                getX509CertificateChannel.setHandler(SslCertificateHandler(instanceContext, 4))
            } else {
                getX509CertificateChannel.setHandler(null)
            }
        }

        // Folds the context starting from 0. The non-null assertion throws if the fold yields
        // null.
        @JvmStatic
        fun awaitSuspendedResult(context: ContextElement): Any =
            context.fold(0, ArgumentOperator.IDENTITY)!!

        // Does not trust the reported size. It fills an array of that size, grows it when the
        // iterator yields more elements and trims it when fewer arrive, so a collection that
        // changes size during iteration still gives an exact-length result.
        @JvmStatic
        fun toObjectArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size

            if (size != 0) {
                val it = collection.iterator()

                if (it.hasNext()) {
                    var a = arrayOfNulls<Any>(size)
                    var i = 0

                    while (true) {
                        val next = i + 1

                        a[i] = it.next()

                        if (next >= a.size) {
                            if (!it.hasNext()) {
                                return a
                            }

                            // Grows by about 1.5 times: with next = 4, (4*3+1) ushr 1 = 6. If the
                            // product overflows, newCapacity is not larger than next, so it is
                            // clamped to just under Int.MAX_VALUE, and an array already that large
                            // cannot grow.
                            var newCapacity = (next * 3 + 1) ushr 1

                            if (newCapacity <= next) {
                                newCapacity = 2147483645

                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                            }

                            a = a.copyOf(newCapacity)
                        } else if (!it.hasNext()) {
                            // Fewer elements than reported: the copy is trimmed to the count
                            // actually read.
                            return a.copyOf(next)
                        }

                        i = next
                    }
                }
            }

            // Reached when size is 0 or when the iterator is empty despite a nonzero size.
            return EMPTY_ARRAY
        }

        // Follows the Collection.toArray(array) convention. The given array is filled when it is
        // large enough, with null written just after the last element if there is room. Otherwise
        // a new array of the same component type is made.
        @JvmStatic
        fun toObjectArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
            val size = collection.size
            var i = 0

            // Even an empty collection marks the end by nulling slot 0 of a non-empty target.
            if (size == 0) {
                if (array.size > 0) {
                    array[0] = null

                    return array
                }
            } else {
                val it = collection.iterator()

                if (it.hasNext()) {
                    @Suppress("UNCHECKED_CAST")
                    var r: Array<Any?> = if (size <= array.size) {
                        array
                    } else {
                        // Reflection creates an array of the caller's runtime component type, not
                        // a plain Object array.
                        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
                    }

                    while (true) {
                        val next = i + 1

                        r[i] = it.next()

                        if (next >= r.size) {
                            if (!it.hasNext()) {
                                return r
                            }

                            var newCapacity = (next * 3 + 1) ushr 1

                            if (newCapacity <= next) {
                                newCapacity = 2147483645

                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                            }

                            r = r.copyOf(newCapacity)
                        } else if (!it.hasNext()) {
                            // The caller's array is returned with a terminating null. For example,
                            // with a length-5 array and 3 elements, index 3 is set to null.
                            if (r === array) {
                                array[next] = null

                                return array
                            }

                            // An array allocated here is trimmed to the number of elements read.
                            return r.copyOf(next)
                        }

                        i = next
                    }
                }

                // The size was nonzero but iteration produced nothing, so this is handled like an
                // empty collection.
                if (array.size > 0) {
                    array[0] = null
                }
            }

            return array
        }

        // Each byte is masked with 255 to undo sign extension, and the result is a Long so the top
        // bit stays positive. Bytes FF 00 00 80 give 0x800000FF = 2147483903. Needs four bytes
        // from offset.
        @JvmStatic
        fun readUInt32LittleEndian(bytes: ByteArray, offset: Int): Long =
            ((bytes[offset].toLong() and 255) or ((bytes[offset + 1].toLong() and 255) shl 8) or ((bytes[offset + 2].toLong() and 255) shl 16) or ((bytes[offset + 3].toLong() and 255) shl 24))

        // Despite the name, this builds start up to end minus 1, so (0, 5) gives 0..4 and (3, 3)
        // gives an empty range. An end at Int.MIN_VALUE returns EMPTY because end - 1 would wrap
        // around.
        @JvmStatic
        fun createDownwardRange(start: Int, end: Int): IntRange {
            return if (end <= Int.MIN_VALUE) {
                IntRange.EMPTY
            } else IntRange(start, end - 1)
        }

        @JvmStatic
        fun resumeWithInteger(context: ContextElement, countOrElement: Any?): Any? {
            // A null count is computed by folding the context from 0.
            val value = countOrElement ?: awaitSuspendedResult(context)

            return when {
                // A zero count returns the marker that resumeWithResult later ignores.
                value == 0 -> NO_THREAD_ELEMENTS
                value is Int -> context.fold(ThreadContextState(value, context), ArgumentOperator.FIRST_ARG)
                else -> {
                    Check.unreachable()

                    null
                }
            }
        }

        // If the action throws something other than the incoming cause, the cause is attached to
        // it as suppressed before rethrowing. Only exceptions from the action escape, and when
        // there are none the cause itself is not thrown here.
        @JvmStatic
        suspend fun invokeSafely(
            collector: Collector,
            action: Invoker,
            cause: Throwable?
        ) {
            try {
                action.invoke(collector, cause)
            } catch (th: Throwable) {
                if (cause != null && cause !== th) {
                    addSuppressedException(th, cause)
                }

                throw th
            }
        }

        @JvmStatic
        fun addSuppressedException(receiver: Throwable, exception: Throwable) {
            // The identity check is needed because Throwable.addSuppressed rejects a throwable
            // suppressing itself.
            if (receiver !== exception) {
                val minSdk = PlatformApiLevel.currentMinSdk

                // When the recorded minimum SDK is below 19, the call goes through a reflectively
                // found method. If that method is null, the exception is silently not attached.
                if (minSdk != null && minSdk < 19) {
                    val addSuppressedMethod = SuppressedReflection.addSuppressedMethod

                    addSuppressedMethod?.invoke(receiver, exception)
                } else {
                    receiver.addSuppressed(exception)
                }
            }
        }

        @JvmStatic
        fun applyExifOrientation(
            bitmap: Bitmap?,
            orientation: Int
        ): Bitmap? {
            // A null bitmap passes through.
            return if (bitmap == null) {
                bitmap
            } else when (orientation) {
                // These orientations return the input bitmap itself, not a copy.
                1, 3, 6, 8 -> bitmap
                else -> {
                    val width = bitmap.width

                    val height = bitmap.height

                    val matrix = Matrix()

                    when (orientation) {
                        // Mirroring around the centre keeps the image in the same bounds. Values 2
                        // and 7 flip horizontally, and 4 and 5 flip vertically.
                        2 -> matrix.setScale(-1.0f, 1.0f, width / 2.0f, height / 2.0f)

                        4, 5 -> matrix.setScale(1.0f, -1.0f, width / 2.0f, height / 2.0f)

                        7 -> matrix.setScale(-1.0f, 1.0f, width / 2.0f, height / 2.0f)

                        else -> {
                            // Unknown values are logged and the original bitmap is returned
                            // unchanged.
                            Log.e("ImageUtils", "Unknown EXIF orientation: $orientation")

                            return bitmap
                        }
                    }

                    // Filtering is on, so the transformed pixels are smoothed.
                    val result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)

                    // createBitmap can return its source unchanged, so the source is recycled only
                    // when a separate bitmap came back.
                    if (result != bitmap) {
                        bitmap.recycle()
                    }

                    result
                }
            }
        }

        @JvmStatic
        fun dispatchPoolingContainerListeners(v: View) {
            // Walks the view and its descendants through a sequence iterator.
            val iterator = ViewSequenceIterator()
            val walker = ViewTreeWalker(v, iterator)

            walker.iterator = iterator
            iterator.nextStep = walker

            while (iterator.hasNext()) {
                val view = iterator.next() as View

                // Each visited view gets a holder stored under its tag the first time it is
                // reached, so later calls find the same holder.
                var holder = view.getTag(R.id.pooling_container_listener_holder_tag) as PoolingContainerListenerHolder?

                if (holder == null) {
                    holder = PoolingContainerListenerHolder()
                    view.setTag(R.id.pooling_container_listener_holder_tag, holder)
                }

                val listeners = holder.listeners

                val listenerIndex = listeners.lastIndex

                if (-1 < listenerIndex) {
                    listeners[listenerIndex]!!

                    Check.unreachable()

                    break
                }
            }
        }

        @JvmStatic
        fun checkRadix(radix: Int) {
            // Kotlin and Java both accept radixes 2 to 36 for digit parsing.
            require(radix in 2..36) { "radix " + radix + " was not in valid range " + IntRange(2, 36) }
        }

        @JvmStatic
        fun coerceInFloat(value: Float, min: Float, max: Float): Float {
            // A NaN value fails both comparisons and is returned as NaN. For example, 5f with
            // range 0f to 3f gives 3f.
            require(min <= max) { "Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + "." }

            return when {
                value < min -> min
                value > max -> max
                else -> value
            }
        }

        @JvmStatic
        fun coerceInInt(
            value: Int,
            min: Int,
            max: Int
        ): Int {
            require(min <= max) { "Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + "." }

            return when {
                value < min -> min
                value <= max -> value
                else -> max
            }
        }

        // Character.digit returns -1 for anything that is not a radix-16 digit, and that case
        // becomes an IllegalArgumentException. 'B' and 'b' both give 11.
        @JvmStatic
        fun hexDigitToInt(ch: Char): Int {
            checkRadix(16)

            val digit = Character.digit(ch, 16)

            val value: Int? = if (digit < 0) {
                null
            } else {
                digit
            }

            return value ?: throw IllegalArgumentException("Char $ch is not a digit in the given radix=16")
        }

        @JvmStatic
        fun dispatchUnhandledKeyEvent(view: View, event: KeyEvent): Boolean {
            UnhandledKeyDispatch.weakViews

            // From API 28 this returns false without doing anything. The manual bookkeeping below
            // runs only on older versions.
            if (Build.VERSION.SDK_INT < 28) {
                UnhandledKeyEventManager.viewsWithListeners

                // One manager per view is kept in a view tag and created with empty state on first
                // use.
                var unhandledKeyEventManager =
                    view.getTag(R.id.tag_unhandled_key_event_manager) as UnhandledKeyEventManager?

                var reference: Reference<*>? = null

                if (unhandledKeyEventManager == null) {
                    unhandledKeyEventManager = UnhandledKeyEventManager()
                    unhandledKeyEventManager.viewsContainingListeners = null
                    unhandledKeyEventManager.capturedKeys = null
                    unhandledKeyEventManager.lastDispatchedEvent = null

                    view.setTag(
                        R.id.tag_unhandled_key_event_manager,
                        unhandledKeyEventManager
                    )
                }

                val lastDispatchedEvent = unhandledKeyEventManager.lastDispatchedEvent

                // The same event object is processed only once. Later calls with that event return
                // false.
                if (lastDispatchedEvent == null || lastDispatchedEvent.get() !== event) {
                    unhandledKeyEventManager.lastDispatchedEvent = WeakReference(event)

                    var viewsByKeyCode = unhandledKeyEventManager.capturedKeys

                    if (viewsByKeyCode == null) {
                        viewsByKeyCode = SparseArray()
                        unhandledKeyEventManager.capturedKeys = viewsByKeyCode
                    }

                    // On key-up, the view recorded for that key code is taken and removed, so the
                    // capture ends when the key is released.
                    if (event.action == KeyEvent.ACTION_UP) {
                        val index = viewsByKeyCode.indexOfKey(event.keyCode)

                        if (index >= 0) {
                            reference = viewsByKeyCode.valueAt(index)
                            viewsByKeyCode.removeAt(index)
                        }
                    }

                    if (reference == null) {
                        reference = viewsByKeyCode.get(event.keyCode)
                    }

                    if (reference != null) {
                        val target = reference.get() as View?

                        if (target != null && target.isAttachedToWindow) {
                            val listeners = target.getTag(R.id.tag_unhandled_key_listeners) as ArrayList<*>?

                            if (listeners != null) {
                                val last = listeners.size - 1

                                if (last >= 0) {
                                    listeners[last]!!

                                    Check.unreachable()

                                    return false
                                }
                            }
                        }

                        // A recorded view reference counts as handled, even if that view is gone
                        // or detached.
                        return true
                    }
                }
            }

            return false
        }

        // On API 28 and later, the component handles the event directly. Before that, the path
        // mirrors the platform's own order for an Activity or a Dialog. Any other callback gets
        // view pre-dispatch first and then the component.
        @JvmStatic
        fun dispatchKeyEventCompat(
            component: KeyEventListener?,
            view: View?,
            callback: Window.Callback,
            keyEvent: KeyEvent
        ): Boolean {
            var handled = false

            if (component != null) {
                if (Build.VERSION.SDK_INT >= 28) {
                    return component.onKeyEvent(keyEvent)
                }

                var dispatched = true

                if (callback is Activity) {
                    // Every key reaching an Activity counts as user interaction, before any
                    // handler can consume it.
                    callback.onUserInteraction()

                    val w = callback.window

                    if (w.hasFeature(Window.FEATURE_ACTION_BAR)) {
                        val actionBar = callback.actionBar

                        if (keyEvent.keyCode == KeyEvent.KEYCODE_MENU && actionBar != null) {
                            // The reflective search runs only once, and its result, possibly null,
                            // is cached in the companion.
                            if (!actionBarLookupDone) {
                                try {
                                    onMenuKeyEventMethodCache = actionBar.javaClass.getMethod(
                                        "onMenuKeyEvent",
                                        KeyEvent::class.java
                                    )
                                } catch (e: NoSuchMethodException) {
                                    // The method stays null when the action bar lacks it.
                                }

                                actionBarLookupDone = true
                            }

                            val method = onMenuKeyEventMethodCache

                            if (method != null) {
                                try {
                                    val result = method.invoke(actionBar, keyEvent)

                                    if (result != null) {
                                        // A non-null result is read as the action bar's handled
                                        // flag. Reflection failures leave handled false.
                                        handled = result as Boolean
                                    }
                                } catch (e: IllegalAccessException) {
                                    // Treated as not handled.
                                } catch (e: InvocationTargetException) {
                                    // Treated as not handled.
                                }
                            }

                            if (handled) {
                                // The menu key was taken by the action bar, so window dispatch is
                                // skipped.
                                return dispatched
                            }
                        }
                    }

                    // The window's view hierarchy gets the event first. Only an unconsumed event
                    // goes to the unhandled-key pre-dispatch and then to the callback through
                    // KeyEvent.dispatch.
                    if (!w.superDispatchKeyEvent(keyEvent)) {
                        val decorView = w.decorView

                        if (!UnhandledKeyDispatch.dispatchBeforeHierarchy(decorView, keyEvent)) {
                            dispatched = keyEvent.dispatch(
                                callback,
                                if (decorView != null) decorView.keyDispatcherState else null,
                                callback
                            )
                        }
                    }

                    return dispatched
                }

                if (callback is Dialog) {
                    // The key listener is read from the dialog's private field through a one-time,
                    // cached reflective lookup.
                    if (!dialogListenerLookupDone) {
                        try {
                            val field = Dialog::class.java.getDeclaredField("mOnKeyListener")

                            dialogOnKeyListenerField = field
                            field.isAccessible = true
                        } catch (e: NoSuchFieldException) {
                            // The field stays null when the dialog lacks it.
                        }

                        dialogListenerLookupDone = true
                    }

                    val l = dialogOnKeyListenerField

                    val listener: DialogInterface.OnKeyListener? = if (l != null) {
                        try {
                            l.get(callback) as DialogInterface.OnKeyListener?
                        } catch (e: IllegalAccessException) {
                            null
                        }
                    } else {
                        null
                    }

                    // The dialog's listener gets the first chance. When it consumes the key, the
                    // window never sees it and the result stays true.
                    if (listener == null || !listener.onKey(callback, keyEvent.keyCode, keyEvent)) {
                        val w = callback.window!!

                        if (!w.superDispatchKeyEvent(keyEvent)) {
                            val decorView = w.decorView

                            if (!UnhandledKeyDispatch.dispatchBeforeHierarchy(decorView, keyEvent)) {
                                dispatched = keyEvent.dispatch(
                                    callback,
                                    if (decorView != null) decorView.keyDispatcherState else null,
                                    callback
                                )
                            }
                        }
                    }

                    return dispatched
                }

                // With neither an Activity nor a Dialog, view pre-dispatch runs first and the
                // component is asked only if that fails.
                if (view != null && UnhandledKeyDispatch.dispatchBeforeHierarchy(view, keyEvent) || component.onKeyEvent(keyEvent)) {
                    return true
                }
            }

            return false
        }

        @JvmStatic
        fun toLengthPrefixedBytes(str: String): ByteArray {
            // The length prefix counts UTF-8 bytes, not characters, so "héllo" gives a prefix of 6
            // and 7 bytes in total.
            val bytes = str.toByteArray(Charsets.UTF_8)
            val list = ArrayList<Byte>()
            // Only the low 8 bits of the length are stored, so a 300-byte string gets prefix 44.
            list.add((bytes.size and 255).toByte())
            for (b in bytes) {
                list.add(b)
            }
            val result = ByteArray(list.size)
            var index = 0
            for (next in list) {
                result[index] = next
                index++
            }
            return result
        }

        @JvmStatic
        fun charsEqual(first: Char, second: Char, ignoreCase: Boolean): Boolean {
            if (first == second) {
                return true
            }
            if (!ignoreCase) {
                return false
            }
            // Comparing upper case first and then the lower case of those upper forms also matches
            // letters whose upper-case forms differ but whose lower-case forms agree.
            return Character.toUpperCase(first) == Character.toUpperCase(second) || Character.toLowerCase(
                Character.toUpperCase(first)
            ) == Character.toLowerCase(Character.toUpperCase(second))
        }

        @JvmStatic
        fun selectBestFont(
            fonts: Array<FontInfo>,
            style: Int
        ): FontInfo? {
            // Bit 0 of the style selects weight 700 instead of 400, and bit 1 asks for italic.
            val targetWeight: Int = if ((style and 1) == 0) 400 else 700
            val wantItalic = (style and 2) != 0
            var best: FontInfo? = null
            var bestScore = Integer.MAX_VALUE
            for (font in fonts) {
                // Weight distance counts double and an italic mismatch adds 1, so weight
                // dominates. For style 3, a 700-weight upright font scores 1, while a 600-weight
                // italic scores 200.
                val score = (Math.abs(font.weight - targetWeight) * 2) + (if (font.italic == wantItalic) 0 else 1)
                // The strict comparison keeps the earliest of equally scored fonts. An empty array
                // returns null.
                if (best == null || bestScore > score) {
                    best = font
                    bestScore = score
                }
            }
            return best
        }

        @JvmStatic
        fun asSegment(value: Any?): Segment? {
            // Any value other than the identity sentinel is cast, and null passes through.
            if (value !== FontParser.NO_SEGMENT) {
                return value as Segment?
            }
            // The null return is reached only if Check.illegalState returns normally.
            Check.illegalState("Does not contain segment")
            return null
        }

        // Returns the longest run of ASCII digits and upper-case letters that is 12 to 24 bytes
        // long, together with the byte just before it. Lower-case letters and other bytes end a
        // run.
        @JvmStatic
        fun findAlphanumericToken(bytes: ByteArray): Pair<ByteArray, Int>? {
            var match: Pair<ByteArray, Int>? = null
            var i = 0

            while (i < bytes.size) {
                val current = bytes[i].toInt() and 255
                if ((48 <= current && current < 58) || (65 <= current && current < 91)) {
                    var end = i
                    while (end < bytes.size) {
                        val next = bytes[end].toInt() and 255
                        if ((48 > next || next >= 58) && (65 > next || next >= 91)) {
                            break
                        }
                        end++
                    }
                    val length = end - i
                    // Runs outside 12 to 24 bytes are skipped as a whole. Among qualifying runs, a
                    // strictly longer one replaces the match, so the earliest wins a tie.
                    if (12 <= length && length < 25) {
                        val existing = match?.first as ByteArray?
                        val existingLength = existing?.size ?: 0
                        if (length > existingLength) {
                            // A run starting at index 0 has no preceding byte, so a fixed default
                            // is paired with it instead.
                            val previousByte = if (i > 0) bytes[i - 1].toInt() and 255 else 17
                            match = Pair(bytes.copyOfRange(i, end), previousByte)
                        }
                    }
                    // Scanning resumes after the run, so no shorter run inside it is tested again.
                    i = end
                    continue
                }
                i++
            }
            return match
        }

        // Maps a single-bit type 1 shl n to n for n from 0 to 9, so 64 gives 6. Combined bits such
        // as 3 take the illegalState path and give 0 if that call returns.
        @JvmStatic
        fun typeToIndex(type: Int): Int {
            val index: Int
            when (type) {
                1 -> index = 0
                2 -> index = 1
                4 -> index = 2
                8 -> index = 3
                16 -> index = 4
                32 -> index = 5
                64 -> index = 6
                128 -> index = 7
                256 -> index = 8
                512 -> index = 9
                else -> {
                    Check.illegalState("type needs to be >= FIRST and <= LAST, type=$type")
                    index = 0
                }
            }
            return index
        }

        // Assumes hashes is sorted, with keys at matching indices. A binary search finds some slot
        // with an equal hash, then the scans cover the whole run of equal hashes on both sides. A
        // miss returns the inverted insertion point after that run.
        @JvmStatic
        fun findHashIndex(array: HashedArray, key: Any?, hash: Int): Int {
            val size = array.size
            if (size == 0) {
                return -1
            }
            val index: Int
            try {
                // An index-out-of-bounds exception here means the array shrank during the search,
                // so it is reported as a concurrent modification.
                index = ArrayBinarySearch.search(size, hash, array.hashes)
            } catch (e: IndexOutOfBoundsException) {
                throw ConcurrentModificationException()
            }
            if (index < 0 || key == array.keys[index]) {
                return index
            }
            // We found hash matching 'key', but it might be a different key, so...
            // Check subsequent elements...
            var end = index + 1
            while (end < size && array.hashes[end] == hash) {
                if (key == array.keys[end]) {
                    return end
                }
                end++
            }
            // then check previous elements
            var j = index - 1
            while (j >= 0 && array.hashes[j] == hash) {
                if (key == array.keys[j]) {
                    return j
                }
                j--
            }
            // For hashes [5, 7, 7, 9] and an absent key with hash 7, end reaches 3, so -4 is
            // returned. A negative search result was already returned as it stands.
            return end.inv()
        }

        @JvmStatic
        fun isClosedSentinel(obj: Any?): Boolean {
            return obj === FontParser.NO_SEGMENT
        }
    }

    override fun start() {}

    override fun stop() {}

    open fun createFromFontInfoWithFallback(
        context: Context,
        list: List<*>,
        style: Int
    ): Typeface? {
        // The base version always throws, so only an override can return a typeface.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    open fun createFromResourceFile(
        context: Context,
        resources: Resources,
        id: Int,
        path: String?,
        style: Int
    ): Typeface? {
        // Gives null when no temporary file can be made, when copying the resource fails, or when
        // loading throws a RuntimeException.
        val file = FontParser.getTempFile(context) ?: return null
        try {
            if (!FontParser.copyToFile(file, resources, id)) {
                return null
            }
            return Typeface.createFromFile(file.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            // The temporary file is deleted on every path once it exists, after the typeface has
            // been created from it.
            file.delete()
        }
    }

    abstract fun createFromFontFamily(
        context: Context,
        fontFamily: FontFamily,
        resources: Resources,
        fontStyle: Int
    ): Typeface?

    abstract fun createFromFontFamilyFiles(
        context: Context,
        fonts: Array<FontInfo>,
        style: Int
    ): Typeface?

    abstract fun transformation(state: TransformState, x: Float, y: Float)
}

/** Kotlin-style copy of a Java CameraModel: unnamed arguments keep this model's values. */
private fun CameraModel.copy(
    name: String = this.name,
    datalinkPort: Int = this.datalinkPort,
    tcpPoke: Boolean = this.tcpPoke,
    verified: Boolean = this.verified
): CameraModel = CameraModel.copy(this, name, datalinkPort, tcpPoke, verified, 0)
