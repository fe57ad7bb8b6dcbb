/*
 * Handles method calls arriving over the web bridge, first choosing a group of methods by the kind
 * fixed at construction and then a branch by method name. Each branch answers the BridgeResult at
 * once, hands it to MainActivity.runOnWorker with a task, or parks it in one of the activity's
 * picker callback fields so it can be answered when the picked result comes back. A parked
 * callback works as a single-slot lock: a second picker call while it is set fails with
 * picker_busy, and the slot is cleared again if launching the picker throws. Unknown method names
 * always get notImplemented.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.UriPermission;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.webkit.CookieManager;

import com.galnerex.galnerex_mobile.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Dispatches method calls coming from the web bridge. The kind selects the group of methods:
 * 0 handles link sharing, 1 handles file picking, any other kind handles media, stream,
 * USB device, directory tree and cookie methods.
 */
public final class WebBridgeHandler implements BridgeMethod {

    /**
     * Only these two kind values pick the share and picker groups; every other value falls into
     * the default group.
     */
    private static final int SHARE = 0, PICKER = 1;

    public final int kind;
    public final MainActivity activity;

    public WebBridgeHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(BridgeCall call, BridgeResult result) {
        final MainActivity a = this.activity;
        switch (this.kind) {
            // The break inside this inner switch leaves only the inner switch, so the break after
            // its closing brace is what stops fall-through into the picker group.
            case SHARE: switch (call.method) {
                case "shareLink": {
                    // Missing arguments become empty strings; an empty url parses to a Uri with no
                    // host and fails the check below, so it is reported as invalid_share.
                    String url = (String) call.argument("url");
                    if (url == null) url = "";
                    String title = (String) call.argument("title");
                    if (title == null) title = "";
                    Uri shareUri = Uri.parse(url);
                    String host = shareUri.getHost();
                    boolean ok = url.length() <= 8192
                        && title.length() <= 200
                        && CollectionUtils.contains(ListUtils.listOf(new String[]{"http", "https"}), shareUri.getScheme())
                        && host != null
                        && !StringSplitter.isBlank(host)
                        && shareUri.getUserInfo() == null;
                    if (ok) {
                        // Reject control characters and whitespace anywhere in the link
                        for (int i = 0; i < url.length(); i++) {
                            char c = url.charAt(i);
                            // Any char up to and including space, or DEL, rejects the link, so a
                            // tab or a literal space fails here even though Uri.parse accepted it.
                            if (c <= ' ' || c == '\u007F') { ok = false; break; }
                        }
                    }
                    if (!ok) { result.error("invalid_share", "Invalid share link", null); break; }
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, url);
                        intent.putExtra(Intent.EXTRA_SUBJECT, title);
                        // If no activity can take the chooser intent, share_unavailable is
                        // reported instead of success.
                        a.startActivity(Intent.createChooser(intent, null));
                        result.success(null);
                    } catch (ActivityNotFoundException e) {
                        result.error("share_unavailable", "No sharing application is available", null);
                    }
                    break;
                }
                default: result.notImplemented(); break;
            } break;
            case PICKER: switch (call.method) {
                case "selectFiles": {
                    if (a.pickFilesCallback != null) { result.error("picker_busy", "A file picker is already open", null); break; }
                    Iterable<String> rawAcceptTypes = (List<String>) call.argument("acceptTypes");
                    if (rawAcceptTypes == null) rawAcceptTypes = EmptyList.INSTANCE;
                    ArrayList<String> tokens = new ArrayList<String>();
                    // One acceptTypes entry may hold several comma-separated types; for example
                    // ["image/png, .jpg"] yields the tokens image/png and .jpg after trimming.
                    for (String value : rawAcceptTypes) tokens.addAll(StringSplitter.split(value, new char[]{','}));
                    ArrayList<String> types = new ArrayList<String>(ListUtils.sizeOrDefault(tokens));
                    for (String t : tokens) types.add(StringSplitter.trim(t).toString());
                    ArrayList<String> mimes = new ArrayList<>();
                    // Only tokens containing a '/' are kept as MIME types, and the LinkedHashSet
                    // drops repeats while keeping first-seen order.
                    for (String t : types) if (StringSplitter.indexOf(t, '/', 2) >= 0) mimes.add(t);
                    List<String> distinctMimeTypes = CollectionUtils.toList(new LinkedHashSet<>(mimes));
                    // An entry starting with '.' is a file extension, which a MIME filter cannot express
                    boolean hasExact = false;
                    for (String t : types) { if (!t.isEmpty() && CharUtil.charsEqual(t.charAt(0), '.', false)) { hasExact = true; break; } }
                    boolean multiple = Equality.areEqual(call.argument("allowMultiple"), Boolean.TRUE);
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    String type;
                    if (!hasExact && distinctMimeTypes.size() == 1) {
                        if (distinctMimeTypes.isEmpty()) throw new NoSuchElementException("List is empty.");
                        type = distinctMimeTypes.get(0);
                    } else {
                        type = "*/*";
                    }
                    intent.setType(type);
                    if (!hasExact && distinctMimeTypes.size() > 1)
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, distinctMimeTypes.toArray(new String[0]));
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The callback is stored before launching so the returning result can be
                    // routed to it; clearing it when launch throws keeps later calls from being
                    // refused as busy.
                    a.pickFilesCallback = result;
                    try { a.startActivityForResult(intent, a.pickFilesRequest); }
                    catch (ActivityNotFoundException e) { a.pickFilesCallback = null; result.error("picker_unavailable", "No document picker is available", null); }
                    break;
                }
                default: result.notImplemented(); break;
            } break;
            default: switch (call.method) {
            // listMedia, closeStream and listWirelessMedia build a WorkerTask with differing
            // numbers, while readChunk, preview, openStream and thumbnail build a CallWorkerTask
            // that also receives the call for its arguments.
            case "listMedia": a.runOnWorker(result, new WorkerTask(a, 2)); break;
            case "readChunk": a.runOnWorker(result, new CallWorkerTask(a, call)); break;
            case "usbDevices": {
                UsbManager um = (UsbManager) a.getSystemService(android.content.Context.USB_SERVICE);
                Iterable<UsbDevice> devices = um.getDeviceList().values();
                ArrayList<Object> out = new ArrayList<>(ListUtils.sizeOrDefault(devices));
                for (UsbDevice d : devices) {
                    String name;
                    // Each name read is wrapped in a catch of Throwable, so a device whose names
                    // cannot be read is still listed, with the fallback name and an empty
                    // manufacturer.
                    try { name = d.getProductName(); } catch (Throwable e) { name = null; }
                    if (name == null) name = "USB 设备";
                    String manu;
                    try { manu = d.getManufacturerName(); } catch (Throwable e) { manu = null; }
                    // Each device becomes a map of name, manufacturer and vendorId, and the whole
                    // list is sent in a single success.
                    out.add(MapFactory.mapOf(new Pair[]{
                        new Pair("name", name),
                        new Pair("manufacturer", manu == null ? "" : manu),
                        new Pair("vendorId", d.getVendorId())}));
                }
                result.success(out);
                break;
            }
            case "pickTree": {
                // Same single-slot pattern as file picking; the persistable grant flag asks for
                // access that can outlast the current session.
                if (a.pickTreeCallback != null) { result.error("picker_busy", "目录选择器已打开", null); break; }
                a.pickTreeCallback = result;
                try {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    a.startActivityForResult(intent, a.pickTreeRequest);
                } catch (ActivityNotFoundException e) {
                    a.pickTreeCallback = null;
                    result.error("picker_unavailable", "系统没有可用的目录选择器", null);
                }
                break;
            }
            // Both arguments are passed through unchecked and may be null.
            case "importWireless": a.startWirelessImport(result, (String) call.argument("origin"), (String) call.argument("retry")); break;
            case "preview": a.runOnWorker(result, new CallWorkerTask(call, a, 3)); break;
            case "getTree": {
                // The tree URI is cached on the activity, so the persisted permissions are scanned
                // only while it is unset.
                if (a.treeUri == null) {
                    // Use the most recently persisted readable permission
                    UriPermission best = null;
                    for (UriPermission p : a.getContentResolver().getPersistedUriPermissions()) {
                        // Strict greater-than keeps the earlier entry on equal times; with times
                        // 100 and 250 the one at 250 wins, and with no readable grant the result
                        // is null.
                        if (p.isReadPermission() && (best == null || p.getPersistedTime() > best.getPersistedTime())) {
                            best = p;
                        }
                    }
                    a.treeUri = best != null ? best.getUri() : null;
                }
                Uri treeUri = a.treeUri;
                result.success(treeUri != null ? treeUri.toString() : null);
                break;
            }
            case "closeStream": a.runOnWorker(result, new WorkerTask(a, 0)); break;
            case "getCookie": {
                String url = (String) call.argument("url");
                // A missing url is looked up as an empty string, and whatever CookieManager
                // returns is passed back unchanged.
                result.success(CookieManager.getInstance().getCookie(url != null ? url : ""));
                break;
            }
            case "openStream": a.runOnWorker(result, new CallWorkerTask(call, a, 1)); break;
            case "listWirelessMedia": a.runOnWorker(result, new WorkerTask(a, 1)); break;
            case "thumbnail": a.runOnWorker(result, new CallWorkerTask(call, a, 0)); break;
            default: result.notImplemented(); break;
            }
        }
    }
}
