/*
 * One class plays many unrelated roles, chosen by the constructor that sets kind and the matching
 * object stored in value. Each interface method casts value to the type it needs, so a method
 * called on an instance of a different kind fails with ClassCastException. The roles include
 * wrapping a platform ContentInfo or its builder, forwarding menu and panel callbacks, and writing
 * protobuf groups through a WireOutput. Others handle accessibility channel messages, start emoji
 * loading on a background thread, and keep a lock-free subscription state in an AtomicRef that
 * addNode and currentNode share.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CodedWriter implements ContentInfoSource, MenuPresenterCallback, ClipBuilder, ContentReceiver, StateChangeListener, EmojiMetadataLoader, VisibilityListener, MenuCallback, Interceptor, MenuItemHoverListener, ChannelMessageHandler {
    public static final DefaultInfo DEFAULT_INFO = new DefaultInfo(1);
    public final int kind;
    public Object value;

    /**
     * Kind 16: value is a ContentInfo.Builder made from the clip and source, which setLinkUri,
     * setExtras, setFlags and build then use.
     */
    public CodedWriter(ClipData clipData, int source) {
        this.kind = 16;
        this.value = ContentInfoApi.createBuilder(clipData, source);
    }

    public CodedWriter(Context context) {
        this.kind = 22;
        // Stores the application context obtained from context, not context itself.
        this.value = context.getApplicationContext();
    }

    public CodedWriter(EditText editText) {
        this.kind = 23;
        this.value = new BridgeCall(editText, 9);
    }

    public CodedWriter(TextView textView) {
        this.kind = 24;
        this.value = new TextViewHelper(textView);
    }

    /**
     * Kind 17: wraps a finished ContentInfo, which getClip, getFlags, getSource, getContentInfo
     * and toString read. A null argument throws NullPointerException.
     */
    public CodedWriter(ContentInfo contentInfo) {
        this.kind = 17;
        contentInfo.getClass();
        this.value = contentInfo;
    }

    public CodedWriter(WireOutput output) {
        this.kind = 15;
        ProtoUtil.checkNotNull(output, "output");
        this.value = output;
        // Links both ways: the output's owner points back to this writer, and writeMessage passes
        // that owner to the schema.
        output.owner = this;
    }

    public CodedWriter(boolean initial) {
        this.kind = 11;
        this.value = new AtomicBoolean(initial);
    }

    public CodedWriter(BottomSheetBehavior behavior) {
        this.kind = 13;
        this.value = behavior;
        new DispatchRunnable(1, this);
    }

    public CodedWriter(int kind, boolean flag) {
        // With this constructor value stays null.
        this.kind = kind;
    }

    public CodedWriter(int kind, Object obj) {
        this.kind = kind;
        this.value = obj;
    }

    /**
     * Kind 12 gets an AtomicInteger at zero, and kind 21 gets an AtomicRef starting at
     * IdleNode.INSTANCE, the state addNode and currentNode work on. Every other kind gets a
     * MessageInfoBuilder.
     */
    public CodedWriter(int kind) {
        this.kind = kind;
        if (kind != 12) {
            if (kind != 21) {
                Empty empty = Empty.INSTANCE;
                MessageInfo messageInfo;
                try {
                    // Loads the descriptor-based factory by reflection; if the class or method is
                    // absent or the call throws, DEFAULT_INFO is used instead.
                    messageInfo = (MessageInfo) Class.forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory").getDeclaredMethod("getInstance", null).invoke(null, null);
                } catch (Exception e) {
                    messageInfo = DEFAULT_INFO;
                }
                MessageInfoBuilder messageInfoBuilder = new MessageInfoBuilder();
                // DefaultInfo.FIRST is placed ahead of the reflected or default info in the list.
                messageInfoBuilder.infos = new MessageInfo[]{DefaultInfo.FIRST, messageInfo};
                Charset charset = ProtoUtil.UTF_8;
                this.value = messageInfoBuilder;
                return;
            }
            this.value = new AtomicRef(IdleNode.INSTANCE);
            return;
        }
        this.value = new AtomicInteger(0);
    }

    // Digits, '#' and '*'
    public static boolean isAllowedChar(int ch) {
        return '0' <= ch && ch <= '9' || ch == '#' || ch == '*';
    }

    /**
     * Writes obj as a protobuf group: a start-group tag (wire type 3), then the body through the
     * schema, then an end-group tag (wire type 4) with the same field number. In protobuf's tag
     * encoding, field 5 gives tag 43 and then 44. The body goes to output.owner, which the kind 15
     * constructor sets to this writer.
     */
    public void writeMessage(int fieldNumber, Object obj, MessageSchema messageSchema) throws IOException {
        WireOutput wireOutput = (WireOutput) this.value;
        SemanticsNode semanticsNode = (SemanticsNode) obj;
        wireOutput.writeTag(fieldNumber, 3);
        messageSchema.writeTo(semanticsNode, wireOutput.owner);
        wireOutput.writeTag(fieldNumber, 4);
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        if (menu instanceof NestedMenu) {
            ((NestedMenu) menu).parentMenu.getRootMenu().close(false);
        }
        MenuPresenterCallback presenterCallback = ((MenuState) this.value).callback;
        if (presenterCallback != null) {
            presenterCallback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) this.value).getClip();
    }

    @Override
    public ContentHolder build() {
        // Builds the platform ContentInfo and wraps it in a new kind 17 CodedWriter inside a
        // ContentHolder.
        return new ContentHolder(new CodedWriter(((ContentInfo.Builder) this.value).build()));
    }

    @Override
    public void deliver(String str, ChannelHandler handler, HandlerQueue queue) {
        ((ContentCallback) this.value).onContent(str, handler, queue);
    }

    @Override
    public void setHandler(String str, ChannelHandler handler) {
        ((ContentCallback) this.value).onContent(str, handler, null);
    }

    /**
     * ImageDecoder needs API 28. A SoftwareAllocator bound to this writer is passed as the header
     * listener, and an IOException is logged and yields null.
     */
    public Bitmap decodeBitmap(ByteBuffer byteBuffer, DecodeOptions decodeOptions) {
        ImageDecoder.Source source;
        source = ImageDecoder.createSource(byteBuffer);
        try {
            return ImageDecoder.decodeBitmap(source, new SoftwareAllocator(this));
        } catch (IOException e) {
            Log.e("FlutterImageDecoderImplDefault", "Failed to decode image", e);
            return null;
        }
    }

    @Override
    public void initialize(Equality callback) {
        // At most one worker thread runs, and unbounded tasks queue behind it. With
        // allowCoreThreadTimeOut, the worker ends after 15 idle seconds, so no thread lingers once
        // loading is done. The TaskRunnable receives the executor itself along with this writer
        // and the callback.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), new NamedThreadFactory("EmojiCompatInitializer"));
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new TaskRunnable(this, callback, threadPoolExecutor, 0));
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
        MenuItemClickHandler clickHandler = ((ActionMenuView) this.value).onMenuItemClickListener;
        if (clickHandler != null) {
            ((MenuCallbackAdapter) clickHandler).owner.menuHost.invalidateMenu();
        }
        return false;
    }

    @Override
    public void onItemRemoved(MenuBuilder menu, MenuItem menuItem) {
        ((PanelState) this.value).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) this.value).getFlags();
    }

    @Override
    public void sendMessage(String str, ByteBuffer byteBuffer, ChannelReply reply) {
        ((ContentCallback) this.value).onBuffer(str, byteBuffer, reply);
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.value;
    }

    @Override
    public HandlerQueue convert(QueueOptions options) {
        return ((ContentCallback) this.value).onConvert(options);
    }

    @Override
    public void closeMenu(MenuBuilder menu) {
        MenuCallbackAdapter callbackAdapter = ((ActionMenuView) this.value).menuBuilderCallback;
        if (callbackAdapter != null) {
            callbackAdapter.onMenuChanged(menu);
        }
    }

    @Override
    public void onVisibility(int visibility) {
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentInfoApi.setLinkUri((ContentInfo.Builder) this.value, uri);
    }

    @Override
    public int getSource() {
        return ((ContentInfo) this.value).getSource();
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        // Returns false for the root menu itself. For a nested menu it defers to the callback, or
        // returns false when there is none. Any other menu type throws ClassCastException.
        MenuState menuState = (MenuState) this.value;
        if (menu != menuState.menu) {
            ((NestedMenu) menu).menuItem.getClass();
            MenuPresenterCallback presenterCallback = menuState.callback;
            return presenterCallback != null && presenterCallback.onOpenSubMenu(menu);
        }
        return false;
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoApi.setExtras((ContentInfo.Builder) this.value, bundle);
    }

    @Override
    public Object intercept(FlowCollector collector, Continuation continuation) {
        Object collect = ((BridgeCall) this.value).collect(new CollectorWrapper(collector, 0), continuation);
        return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : EmptyResult.INSTANCE;
    }

    @Override
    public String toString() {
        // Only kind 17 prints its ContentInfo; every other kind uses Object's default form.
        return this.kind != 17 ? super.toString() : "ContentInfoCompat{" + ((ContentInfo) this.value) + "}";
    }

    @Override
    public void setFlags(int flags) {
        ContentInfoApi.setFlags((ContentInfo.Builder) this.value, flags);
    }

    /**
     * Reads the AtomicRef without locking and reports a stored Closeables.NONE as null.
     */
    public SubscriptionNode currentNode() {
        AtomicRef atomicRef = (AtomicRef) this.value;
        atomicRef.getClass();
        Marker marker = Closeables.NONE;
        Object current = AtomicRef.UPDATER.get(atomicRef);
        if (current == marker) {
            current = null;
        }
        return (SubscriptionNode) current;
    }

    /**
     * Runs only when the manager has a host. It clears resumed and stopped, then calls
     * FragmentHooks.onStateNotSaved once if the store holds at least one non-null fragment,
     * stopping at the first one found.
     */
    public void flushPending() {
        FragmentManager manager = ((HostCallbacks) this.value).dispatcher;
        if (manager.host != null) {
            manager.resumed = false;
            manager.stopped = false;
            manager.pendingTransactions.getClass();
            for (Object fragment : manager.store.all()) {
                if (fragment == null) {
                    continue;
                }
                FragmentHooks.onStateNotSaved();
                return;
            }
        }
    }

    @Override
    public void handle(Object obj, BridgeCall bridgeCall) {
        MessageHolder messageHolder = (MessageHolder) this.value;
        if (messageHolder.context == null) {
            bridgeCall.reply(null);
            return;
        }
        HashMap hashMap = (HashMap) obj;
        String str = (String) hashMap.get("type");
        HashMap hashMap2 = (HashMap) hashMap.get("data");
        // A message with no type throws NullPointerException here, before any reply is sent.
        str.getClass();
        switch (str) {
            case "tooltip": {
                String message = (String) hashMap2.get("message");
                if (message != null) {
                    io.flutter.view.AccessibilityBridge bridge = ((io.flutter.view.AccessibilityMessageHandler) messageHolder.context).bridge;
                    // The event is only sent below API 28
                    if (Build.VERSION.SDK_INT >= 28) {
                        break;
                    }
                    // The message is added as the text of a window-state-changed event.
                    AccessibilityEvent event = bridge.obtainAccessibilityEvent(0, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                    event.getText().add(message);
                    bridge.sendAccessibilityEvent(event);
                }
                break;
            }
            case "announce": {
                String message = (String) hashMap2.get("message");
                if (message != null) {
                    io.flutter.view.AccessibilityMessageHandler channel = (io.flutter.view.AccessibilityMessageHandler) messageHolder.context;
                    // From API 36 a warning is logged, but the announcement is still made.
                    if (Build.VERSION.SDK_INT >= 36) {
                        Log.w("AccessibilityBridge",
                                "Using AnnounceSemanticsEvent for accessibility is deprecated on Android. Migrate to using semantic properties for a more robust and accessible user experience.\nFlutter: If you are unsure why you are seeing this bug, it might be because you are using a widget that calls this method. See https://github.com/flutter/flutter/issues/165510 for more details.\nAndroid documentation: https://developer.android.com/reference/android/view/View#announceForAccessibility(java.lang.CharSequence)");
                    }
                    channel.bridge.rootAccessibilityView.announceForAccessibility(message);
                }
                break;
            }
            case "tap": {
                Integer num = (Integer) hashMap.get("nodeId");
                // tap, focus and longPress read nodeId from the top-level map, not from data, and
                // do nothing when it is absent.
                if (num != null) {
                    ((io.flutter.view.AccessibilityMessageHandler) messageHolder.context).bridge.sendAccessibilityEvent(num.intValue(), AccessibilityEvent.TYPE_VIEW_CLICKED);
                }
                break;
            }
            case "focus": {
                Integer num = (Integer) hashMap.get("nodeId");
                if (num != null) {
                    ((io.flutter.view.AccessibilityMessageHandler) messageHolder.context).bridge.sendAccessibilityEvent(num.intValue(), AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
                break;
            }
            case "longPress": {
                Integer num = (Integer) hashMap.get("nodeId");
                if (num != null) {
                    ((io.flutter.view.AccessibilityMessageHandler) messageHolder.context).bridge.sendAccessibilityEvent(num.intValue(), AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
                }
                break;
            }
            default:
                break;
        }
        bridgeCall.reply(null);
    }

    /**
     * Compare-and-set loop, retried when another thread changes the state between read and write.
     * IdleNode and FailedReadNode are replaced by the new node. An ActiveNode is replaced only by a
     * node of strictly higher priority. A ClosedNode is written back unchanged. Any other state,
     * including an empty one, throws IllegalModeException.
     */
    public void addNode(SubscriptionNode subscriptionNode) {
        subscriptionNode.getClass();
        AtomicRef atomicRef = (AtomicRef) this.value;
        Object next;
        Object current;
        // Retry until the new state is swapped in atomically
        do {
            atomicRef.getClass();
            next = Closeables.NONE;
            current = AtomicRef.UPDATER.get(atomicRef);
            // An empty state is stored as Closeables.NONE. It is mapped to null here and back
            // again before compareAndSet, because compareAndSet compares by reference against the
            // exact stored object.
            if (current == next) {
                current = null;
            }
            SubscriptionNode existing = (SubscriptionNode) current;
            if (existing instanceof FailedReadNode ? false : !Equality.areEqual(existing, IdleNode.INSTANCE)) {
                if (!(existing instanceof ActiveNode)) {
                    if (!(existing instanceof ClosedNode)) {
                        throw new IllegalModeException();
                    }
                } else if (subscriptionNode.priority > existing.priority) {
                    existing = subscriptionNode;
                }
            } else {
                existing = subscriptionNode;
            }
            if (current == null) {
                current = next;
            }
            if (existing != null) {
                next = existing;
            }
        } while (!atomicRef.compareAndSet(current, next));
    }

    @Override
    public void postDelayedDispatch(MenuBuilder menu, MenuItem resultCallback) {
        PanelState panelState = (PanelState) this.value;
        Handler handler = panelState.handler;
        // A null token removes every pending callback on this handler, not only this menu's.
        handler.removeCallbacksAndMessages(null);
        ArrayList arrayList = panelState.items;
        int size = arrayList.size();
        int index = 0;
        // Searches items for the menu by identity; index ends at -1 when it is absent.
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            } else if (menu == ((CascadingMenuInfo) arrayList.get(index)).menu) {
                break;
            } else {
                index++;
            }
        }
        if (index != -1) {
            int nextIndex = index + 1;
            // nextMenu is the entry after the found menu, or null for the last one. With three
            // items and the menu at index 2, nextIndex 3 gives null.
            CascadingMenuInfo nextMenu = nextIndex < arrayList.size() ? (CascadingMenuInfo) arrayList.get(nextIndex) : null;
            SubmenuOpenTask submenuOpenTask = new SubmenuOpenTask(this, nextMenu, resultCallback, menu);
            // Posted with the menu as token and a 200 ms delay, so onItemRemoved can cancel
            // it. A menu not found in items gets nothing posted.
            handler.postAtTime(submenuOpenTask, menu, SystemClock.uptimeMillis() + 200L);
        }
    }
}
