/*
 * Connects a wireless camera in stages and shows its media in a grid. A BLE scan, or the saved
 * cameras in preferences, fills the camera list. connectDevice opens a BLE channel whose frames
 * reach onBleFrame on the main thread; those frames record the pairing answer, the activation
 * state and the access point, and lead to a Wi-Fi join. connectLink then opens the datalink, and
 * onLinkReady shows the grid, saves the camera and starts linkWatch. Many steps are numbered
 * MainActivityRunnable or ArgumentDispatchRunnable kinds posted to the main handler. Page loads
 * and downloads share the single-thread executor, and endConnection and onDestroy tear down the
 * shared link state and the static registrations.
 */
package dev.ellenex.osmosis.ui;

import android.animation.Animator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galnerex.galnerex_mobile.R;
import com.google.android.material.button.MaterialButton;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityEventHandler;
import unnamed.AlertDialogBuilder;
import unnamed.ArgumentDispatchRunnable;
import unnamed.BleChannel;
import unnamed.BluetoothEnableListener;
import unnamed.CallbackTask;
import unnamed.CameraLease;
import unnamed.CameraEntry;
import unnamed.CameraLink;
import unnamed.CameraLongClickListener;
import unnamed.CameraModel;
import unnamed.CameraSession;
import unnamed.CameraStatus;
import unnamed.CharUtil;
import unnamed.CompatAlertDialog;
import unnamed.DialogParams;
import unnamed.DeviceScanner;
import unnamed.DroneDatalinkSession;
import unnamed.DroneLink;
import unnamed.EmptyList;
import unnamed.EmptyResult;
import unnamed.FilterMode;
import unnamed.FoundDevice;
import unnamed.FrameUpdate;
import unnamed.Frame;
import unnamed.GpsSyncState;
import unnamed.Helpers;
import unnamed.HttpFetcher;
import unnamed.FloatHolder;
import unnamed.BooleanRef;
import unnamed.JobSpec;
import unnamed.MainActivityClickListener;
import unnamed.MediaGroupAdapter;
import unnamed.MediaImportCodec;
import unnamed.MediaItem;
import unnamed.MainActivityRunnable;
import unnamed.NextFunction;
import unnamed.PacketFormatter;
import unnamed.Pair;
import unnamed.PasswordCallback;
import unnamed.QuickShareClient;
import unnamed.QuickShareHandler;
import unnamed.QuickShareLauncher;
import unnamed.ResultLauncher;
import unnamed.ResultPayload;
import unnamed.ThumbnailStore;
import unnamed.ShareBridge;
import unnamed.SheetDragListener;
import unnamed.SocketClient;
import unnamed.SyncSession;
import unnamed.SyncStateListener;
import unnamed.TaskRunnable;
import unnamed.WifiJoiner;

import dev.ellenex.osmosis.integration.CameraShareLeaseService;

/**
 * The wireless camera screen: finds and connects a camera and shows its media.
 */
public class MainActivity extends Activity implements QuickShareHandler, SyncStateListener {
    /**
     * Every posted step runs on the UI thread through this handler; onDestroy drops all of its
     * pending callbacks, so queued steps and linkWatch never run after the screen closes.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by newAdapter for each new connection; setItems, reload, loadPage and refreshUi all
     * return early or skip while it is null.
     */
    public MediaGroupAdapter adapter;
    /** An older-media load is running. */
    public boolean loadingMore;
    /** Another older-media load was asked for while one ran. */
    public boolean pendingLoadMore;
    /** Download progress: the whole batch (0..100), its text, and the current file's name. */
    public ProgressBar overallBar;
    public TextView overallText;
    public TextView fileText;
    /** The camera's HTTP media server; its host follows the Wi-Fi link. */
    public HttpFetcher httpFetcher;
    /** The camera's Wi-Fi is joined: its network and the camera's address on it. */
    public boolean wifiConnected;
    /**
     * network is what QuickShareLauncher and CallbackTask read the photo over; cameraIp feeds
     * httpHost for the preview and link.open in connectLink.
     */
    public Network network;
    public String cameraIp;
    /** The camera's own address on its Wi-Fi (as the Wi-Fi gives it, else its fixed one): a quick share reads the photo there over network. */
    public String cameraAddress;
    /** A Wi-Fi link was made in this session, so the next one is a rejoin. */
    public boolean wifiLinked;
    /** Numbers the Wi-Fi links; each link's worker gets the next value. */
    public final AtomicInteger sessionCounter = new AtomicInteger();
    /** The connection step the screen is at. */
    public int status;
    /** The socket the heartbeat goes out on; null while there is none. */
    public SocketClient socket;

    /**
     * All logging here goes out under the one tag, including what showStatus and showError print.
     */
    public static void log(String message) {
        Log.i("osmosis", message);
    }

    /** The camera's HTTP media server at ip: on its own port 80, or on the port the camera.http.port setting gives. */
    public static String httpHost(String ip) {
        // The property is read on every call, so setting it changes later hosts; for example, ip
        // "cam" with the property "8080" gives "cam:8080", and without the property the bare ip is
        // returned.
        String port = System.getProperty("camera.http.port");
        return port == null ? ip : ip + ":" + port;
    }

    /** The camera screen on show, whose status line showStatus writes. */
    public static MainActivity shown;

    /** Logs message and shows it in the status line of the screen on show; callable from any thread. */
    public static void showStatus(String message) {
        log(message);
        // Read once into a local, so an onDestroy that clears shown between the null check and the
        // post cannot cause a null dereference.
        MainActivity screen = shown;
        if (screen != null) {
            screen.runOnUiThread(() -> screen.statusText.setText(message));
        }
    }

    /** One line of the connection log. */
    public void logLine(String line) {
        log(line);
    }

    /** Shows message to the user; callable from any thread. */
    public void showMessage(String message) {
        // Toasts must be made on the UI thread, so calls from workers are marshalled through
        // runOnUiThread.
        runOnUiThread(() -> toast(message));
    }

    /** The camera's Wi-Fi came back after a loss; the grid is kept as it is and the datalink is opened again (a new WifiTask). */
    public void onRejoined() {
        showStatus(getString(R.string.wifi_rejoined, getCameraName()));
        handler.post(new MainActivityRunnable(this, 11, false));
        // A download restarts only when one was cut off by the Wi-Fi loss (resumeAfterRejoin) and
        // none is running now; startDownload repeats the isDownloading check itself.
        if (resumeAfterRejoin && !isDownloading) {
            startDownload();
        }
    }

    /** Step 0: no connection is under way, so a scan's end may connect a camera again. */
    public void setStatus(int status) {
        this.status = status;
        // Only step 0 clears connecting; every other step leaves it as it was.
        if (status == 0) {
            connecting = false;
        }
    }

    /** Closes the BLE link to the camera, if one is open. */
    public void closeBle() {
        BleChannel channel = bleChannel;
        // The field is cleared before close, so onBleFrame, which drops frames while bleChannel is
        // null, ignores anything arriving during the close, and a second call does nothing.
        bleChannel = null;
        if (channel != null) {
            channel.close();
        }
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Logs message and shows it; callable from any thread. */
    public void showError(String message) {
        log(message);
        runOnUiThread(() -> toast(message));
    }

    /** Shows items in the grid; without keepSelection the selection is cleared. */
    public void setItems(List items, boolean keepSelection) {
        MediaGroupAdapter a = adapter;
        if (a == null) {
            return;
        }
        // The adapter's own list is refilled in place rather than replaced, so the adapter keeps
        // the same list object.
        a.items.clear();
        a.items.addAll(items);
        if (!keepSelection) {
            // A copy of the selected keys is handed over, so the list being walked does not change
            // as the entries are removed.
            a.removeEntries(new ArrayList(a.entries.keySet()));
        }
        // Rows are rebuilt once, after both the item change and any selection change.
        a.updateRows(a.buildRows());
    }

    /** Opens the camera file at path, of the given format, in the preview; its result (request 1) reaches ActivityEventHandler kind 1. */
    public void openFile(String path, String format) {
        // Request code 1 routes the preview's result through onActivityResult to
        // ActivityEventHandler; the client extra carries the host with its optional port.
        startActivityForResult(new Intent(this, MediaPreviewActivity.class).putExtra("client", httpHost(cameraIp)).putExtra("path", path).putExtra("format", format), 1);
    }

    /**
     * Quick share of the probed camera photo item (CallbackTask kind 0, then TaskRunnable 8): the
     * job's metadata (a retried job keeps its id), a lease on this camera session, and
     * QuickShareService reading the photo over the camera's network; receiver gets the link or the error.
     */
    public void openPreview(MediaItem item, ResultReceiver receiver) {
        JSONObject metadata;
        // The resolution is split on "x": "4000x3000" gives width 4000 and height 3000; a value
        // without two numeric parts throws from the index or from parseInt, outside the
        // JSONException catch.
        String[] size = item.resolution.split("x");
        try {
            // A retried job reuses its stored id, so the share keeps one identity across attempts;
            // a new job gets a random UUID.
            metadata = new JSONObject().put("id", shareRetry != null ? shareRetry.getString("id") : UUID.randomUUID().toString())
                    .put("origin", getIntent().getStringExtra("galnerex_share_origin")).put("name", item.name).put("size", item.size)
                    .put("width", Integer.parseInt(size[0])).put("height", Integer.parseInt(size[1])).put("source", "camera")
                    .put("cameraMac", connectedDevice.device.getAddress()).put("cameraPath", item.path)
                    .put("cameraUrl", cameraUrl(item));
        } catch (JSONException e) {
            // put only fails on values JSON cannot hold; that case is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        // Cleared once its id has been used, so a later share gets a fresh id and onLinkReady does
        // not start the retry again.
        shareRetry = null;
        // The lease is keyed by the job id; its release calls back onLeaseReleased, which may end
        // the connection.
        CameraLease.acquire(this, metadata.optString("id"), this::onLeaseReleased);
        // network is passed so the service reads the photo over the camera's Wi-Fi rather than the
        // default route.
        QuickShareLauncher.start(this, metadata, null, network, receiver, null, 0);
    }

    /** Opens the preview of item together with the other files of its group (MediaItem extras "item" and "group"). */
    public void showGroup(MediaItem item, List group) {
        // Here the path extra is item.id, and the group is copied into an ArrayList, the
        // Serializable list type the extra accepts.
        startActivityForResult(new Intent(this, MediaPreviewActivity.class).putExtra("client", httpHost(cameraIp)).putExtra("path", item.id)
                .putExtra("format", item.format()).putExtra("item", item).putExtra("group", new ArrayList(group)), 1);
    }

    /** The URL of item at the camera's own address, read over network. */
    public String cameraUrl(MediaItem item) {
        return "http://" + cameraAddress + Helpers.remotePath(item);
    }

    /** The preview's quick share (ShareBridge): the photo is probed over the camera's network first. */
    @Override
    public void share(MediaItem item, ResultReceiver receiver) {
        // The probe runs on the loader pool, so the network read never blocks the main thread.
        loader.execute(new CallbackTask(network, cameraUrl(item), item, this, receiver));
    }

    /** Folder sync turned on (with the camera's listing of the folder, or the error) or off in the preview. */
    @Override
    public void onSyncChanged(String folderPath, Boolean syncing, String listing, String error) {
        // The listing is counted by lines: "a\nb\nc" logs "3 files".
        log("folder sync " + folderPath + ": " + syncing + (listing != null ? ", " + listing.split("\n").length + " files" : "") + (error != null ? ", " + error : ""));
        // Off gives the off message; on with an error or without a listing gives the failure
        // message; otherwise the on message.
        showStatus(!syncing ? getString(R.string.folder_sync_off, folderPath) : error != null || listing == null
                ? getString(R.string.folder_sync_failed, folderPath) : getString(R.string.folder_sync_on, folderPath));
    }

    /** A quick-share lease ended: once neither this screen nor a lease holds the camera, its Wi-Fi and link go. */
    public void onLeaseReleased() {
        // Both conditions are needed: while the screen is still open the connection stays for it,
        // and while a lease is active it stays for the share.
        if (isClosing && CameraShareLeaseService.activeLease == null) {
            endConnection();
        }
    }

    /** The job a retry from the quick share (extra galnerex_share_retry) restarts once the camera is linked, or null. */
    public JSONObject shareRetry;

    /** The retried job: its camera path is looked up on the camera and probed, then the job goes on with this camera (openPreview). */
    public void retryShare() {
        JSONObject retry = shareRetry;
        CameraLink link = cameraLink;
        MediaItem found = null;
        try {
            // Every item in the full listing is compared, so if several share the job's camera
            // path, the last one wins.
            for (Object item : link.scan(cameraIp)) {
                if (((MediaItem) item).path.equals(retry.getString("cameraPath"))) {
                    found = (MediaItem) item;
                }
            }
        } catch (IOException | JSONException e) {
            log("retry: " + e);
        }
        // Bound to the main handler, so onReceiveResult runs on the UI thread and may call finish
        // directly.
        ResultReceiver receiver = new ResultReceiver(handler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle data) {
                // Result code 1 ends this screen with RESULT_OK; any other code shows the bundle's
                // error text, or the generic retry failure.
                if (resultCode == 1) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showError(data != null && data.getString("error") != null ? data.getString("error") : getString(R.string.retry_failed));
                }
            }
        };
        if (found == null) {
            showError(getString(R.string.retry_failed));
        } else {
            share(found, receiver);
        }
    }

    // Camera list, pairing, Wi-Fi join and grid controls.
    /** Runs camera commands (delete, listing) off the main thread, one at a time. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Asks to turn Bluetooth on; the answer reaches ActivityEventHandler kind 2. */
    public final ResultLauncher launcher = new ResultLauncher(this, 2);
    public final ArrayList<CameraEntry> cameras = new ArrayList<>();
    public CameraModel selectedCamera;
    public CameraLink cameraLink;
    public WifiJoiner wifiJoiner;
    public BleChannel bleChannel;
    /**
     * Null on a device without Bluetooth; startScan and savedDevice check for that, and deviceOf
     * assumes it is present.
     */
    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /** The scan to resume once Bluetooth is on: (auto-connect, camera name). */
    public Pair pendingRescan;
    public CompatAlertDialog pairingDialog;
    public Animator blinkAnimator;
    public View gridGroup;
    public RecyclerView grid;
    public View progressArea;
    public MaterialButton chipPhotos;
    public MaterialButton chipVideos;
    public MaterialButton chipFaved;
    public MaterialButton chipSelect;
    public boolean isClosing;
    /** True while the grid's pull-up sheet must stay as it is (SheetDragListener). */
    public boolean sheetLocked;
    public boolean isPaired;
    public boolean wifiRejoinPending;
    public boolean offloadActive;
    public boolean isDownloading;
    public boolean resumeAfterRejoin;
    /** The camera's activation state from BLE; 0 and 2 mean never activated. */
    public int activationState = -1;
    /** The pairing reply's status; -99 while none came. */
    public int pairingStatus = -99;
    public int rejoinAttempts;
    /** The camera's access point, its joined name and password, and the pairing PIN. */
    public String apName;
    public String wifiSsid;
    public String wifiPassword = "";
    public String pairingPin;

    /** Binds the camera list and the grid, lists the saved cameras and scans, connecting the last camera when it is found. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static hooks are registered before anything else; onDestroy clears them only if they
        // still point at this screen, so a newer screen's registration survives.
        shown = this;
        ShareBridge.quickShare = this;
        ShareBridge.syncListener = this;
        setContentView(R.layout.camera_main);
        httpFetcher = new HttpFetcher(null, new PacketFormatter(24));
        gpsBanner = findViewById(R.id.gpsBanner);
        statusText = findViewById(R.id.statusText);
        btnGps = findViewById(R.id.btnGps);
        cameraList = findViewById(R.id.cameraList);
        gridGroup = findViewById(R.id.gridGroup);
        statusPill = findViewById(R.id.statusPill);
        chipPhotos = findViewById(R.id.chipPhotos);
        chipVideos = findViewById(R.id.chipVideos);
        chipFaved = findViewById(R.id.chipFaved);
        chipSelect = findViewById(R.id.chipSelect);
        grid = findViewById(R.id.grid);
        progressArea = findViewById(R.id.progressArea);
        overallBar = findViewById(R.id.overallBar);
        overallText = findViewById(R.id.overallText);
        fileText = findViewById(R.id.fileText);
        // A manual rescan never auto-connects.
        findViewById(R.id.btnRescan).setOnClickListener(v -> startScan(null, false));
        btnGps.setOnClickListener(v -> toggleGps());
        findViewById(R.id.btnClose).setOnClickListener(new MainActivityClickListener(1, this));
        findViewById(R.id.btnOffload).setOnClickListener(new MainActivityClickListener(0, this));
        findViewById(R.id.btnRefresh).setOnClickListener(new MainActivityClickListener(2, this));
        findViewById(R.id.btnDelete).setOnClickListener(new MainActivityClickListener(3, this));
        findViewById(R.id.btnDownload).setOnClickListener(v -> startDownload());
        View spinner = findViewById(R.id.loadMoreSpinner);
        // The pull threshold is 80 dp converted to pixels; at a density of 2.75 that is 220 px.
        grid.setOnTouchListener(new SheetDragListener(new FloatHolder(), new FloatHolder(), this,
                getResources().getDisplayMetrics().density * 80, spinner));
        chipPhotos.setOnClickListener(new MainActivityClickListener(4, this));
        chipVideos.setOnClickListener(new MainActivityClickListener(5, this));
        chipFaved.setOnClickListener(new MainActivityClickListener(6, this));
        chipSelect.setOnClickListener(new MainActivityClickListener(7, this));
        cameraList.setOnItemLongClickListener(new CameraLongClickListener(this));
        // The row's Bluetooth device is resolved through deviceOf at click time and handed on
        // through the main handler.
        cameraList.setOnItemClickListener((list, row, position, id) ->
                handler.post(new ArgumentDispatchRunnable(this, 7, deviceOf(cameras.get(position)))));
        // grid has to be bound before this call, because newAdapter installs the adapter on it.
        newAdapter();
        showDevices(savedDevices(), true);
        String retry = getIntent().getStringExtra("galnerex_share_retry");
        try {
            // A malformed retry extra is only logged, leaving shareRetry null, so startup falls
            // back to the last camera.
            shareRetry = retry == null ? null : new JSONObject(retry);
        } catch (JSONException e) {
            log("retry: " + e);
        }
        // A retry connects the camera the job's photo is on; otherwise the last camera
        FoundDevice last = savedDevice(shareRetry != null ? shareRetry.optString("cameraMac")
                : getSharedPreferences("camera", MODE_PRIVATE).getString("last_camera", null));
        // Auto-connect happens only when a saved record with a name is found; otherwise the scan
        // just lists cameras.
        startScan(last == null ? null : last.name, last != null && last.name != null);
    }

    /** A fresh grid adapter, for the screen and for each new connection. */
    public void newAdapter() {
        // The adapter's two callbacks send item taps to openItem and run thumbnail or probe tasks
        // on the loader pool.
        adapter = new MediaGroupAdapter(this, EmptyList.INSTANCE, new ThumbnailStore(httpFetcher, new PacketFormatter(22)),
                new QuickShareClient(new HashMap(), httpFetcher, this), item -> {
                    openItem((MediaItem) item);
                    return EmptyResult.INSTANCE;
                }, task -> {
                    loader.execute((Runnable) task);
                    return EmptyResult.INSTANCE;
                });
        // The title's count follows every selection change through this listener.
        adapter.listener = this::updateSelectionBar;
        grid.setAdapter(adapter);
        // A new adapter starts with no selection, so the title is reset to the app name.
        updateSelectionBar();
    }

    /** Loads thumbnails and labels, and looks up groups, beside the camera commands. */
    public final ExecutorService loader = Executors.newFixedThreadPool(3);

    /** Opens a grid item in the preview, with the other files of its group when the camera tells them (TaskRunnable 7, then 9). */
    public void openItem(MediaItem item) {
        CameraLink link = cameraLink;
        if (link != null) {
            // With a link, the group lookup is network work and goes to the loader; without one,
            // kind 6 opens the item directly on the calling thread.
            loader.execute(new TaskRunnable(this, link, item, 7));
        } else {
            new TaskRunnable(this, item.id, item.format(), 6).run();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 (preview) and request 2 (the Bluetooth prompt from launcher) are handled
        // here.
        if (requestCode == 1 || requestCode == 2) {
            new ActivityEventHandler(requestCode, this).handle(new ResultPayload(resultCode, data));
        }
    }

    /** Ends the scan, the connection and the screen's background work. */
    @Override
    protected void onDestroy() {
        // Set first, so onBleFrame, onLinkReady and onLeaseReleased see the screen as closing.
        isClosing = true;
        if (scanner != null) {
            scanner.stop();
        }
        handler.removeCallbacksAndMessages(null);
        // A quick share's lease keeps the camera until it ends (onLeaseReleased)
        if (CameraShareLeaseService.activeLease == null) {
            endConnection();
        }
        // shutdownNow also interrupts running tasks; no queued command or thumbnail task runs
        // after this.
        executor.shutdownNow();
        loader.shutdownNow();
        if (shown == this) {
            shown = null;
        }
        if (ShareBridge.quickShare == this) {
            ShareBridge.quickShare = null;
            ShareBridge.syncListener = null;
        }
        super.onDestroy();
    }

    /** Lists the camera's media again from the newest, in place of the grid's; clearSelection drops the selection first. path: a folder to keep to, null for all. */
    public void reload(String path, boolean clearSelection) {
        // Nothing happens without both a grid and a datalink.
        if (adapter == null || cameraLink == null) {
            return;
        }
        if (clearSelection) {
            adapter.removeEntries(new ArrayList(adapter.entries.keySet()));
        }
        // The grid is emptied before loadPage, so loadPage records no shown ids and offset 0, and
        // listing restarts from the newest item.
        listPath = path;
        adapter.items.clear();
        adapter.updateRows(adapter.buildRows());
        loadPage();
    }

    public void refresh() {
        // Keeps the selection and shows all folders.
        reload(null, false);
    }

    /** Loads older media, or queues that behind the load that runs. */
    public void refreshState() {
        if (loadingMore) {
            // A single flag, so several requests during one load collapse into one extra load.
            pendingLoadMore = true;
        } else {
            loadPage();
        }
    }

    public void refreshUi() {
        if (adapter != null) {
            adapter.updater.notifyChanged();
        }
        updateSelectionBar();
    }

    /** The type filter from the photo and video chips. */
    public void applyFilters() {
        // The photos chip wins when both chips are checked; with neither checked everything shows.
        FilterMode mode = chipPhotos.isChecked() ? FilterMode.PHOTOS : chipVideos.isChecked() ? FilterMode.VIDEOS : FilterMode.ALL;
        // Rows are rebuilt only when the mode actually changes.
        if (adapter != null && adapter.filterMode != mode) {
            adapter.filterMode = mode;
            adapter.updateRows(adapter.buildRows());
        }
    }

    /** Shows how many files are selected in the title. */
    public void updateSelectionBar() {
        // Counts the selected entries, not the items listed.
        int count = adapter == null ? 0 : adapter.entries.size();
        setTitle(count == 0 ? getString(R.string.app_name) : getString(R.string.selected_count, count));
    }

    public void showProgress(String text) {
        progressArea.setVisibility(View.VISIBLE);
        overallText.setText(text);
    }

    /** Scans for cameras; with Bluetooth off it first offers to turn it on, and the scan resumes after. */
    public void startScan(String name, boolean autoConnect) {
        // The name is kept before the Bluetooth check, and BluetoothEnableListener gets the same
        // values, so the resumed scan can still auto-connect.
        autoConnectName = autoConnect ? name : null;
        BluetoothAdapter bluetooth = bluetoothAdapter;
        // With no adapter at all (no Bluetooth hardware) the user is also offered the turn-on
        // dialog.
        if (bluetooth != null && bluetooth.isEnabled()) {
            startDiscovery();
            return;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        DialogParams params = (DialogParams) builder.data;
        params.title = getString(R.string.bluetooth_off_title);
        params.message = getString(R.string.bluetooth_off_message);
        builder.setPositiveButton(R.string.turn_on, new BluetoothEnableListener(this, autoConnect, name));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /** Starts the BLE camera scan, dropping the cameras an earlier scan found; it ends by itself (ArgumentDispatchRunnable kind 3). */
    public void startDiscovery() {
        // A running scan is stopped first, so two scanners never report at once.
        if (scanner != null) {
            scanner.stop();
        }
        foundDevices.clear();
        // An empty list with remembered false keeps only the remembered rows until new results
        // arrive.
        showDevices(EmptyList.INSTANCE, false);
        showStatus(getString(R.string.scanning));
        scanner = new DeviceScanner(this);
        scanner.start();
    }

    /** The BLE link is up: wakes the camera and pairs with this install's PIN, sent again if no answer comes. */
    public void beginConnection() {
        log("Connecting to " + getCameraName() + ".");
        // These run in posting order on the main thread; the third follows 3000 ms later.
        handler.post(new MainActivityRunnable(this, 7, false));
        handler.post(new MainActivityRunnable(this, 13, false));
        handler.postDelayed(new MainActivityRunnable(this, 14, false), 3000L);
    }

    /**
     * A frame the camera sent over BLE (Frame(set, id, payload)), on the main thread. In set 0x53:
     * 0x20 the pairing status (0 paired, 1 waiting for approval on the camera, else refused), 0x07
     * the activation state and product id, 0x0e the Wi-Fi access point's length-prefixed name and
     * password, after which the Wi-Fi is joined.
     */
    public void onBleFrame(Frame frame) {
        byte[] payload = (byte[]) frame.third;
        // Frames outside set 0x53 are dropped, as are frames arriving after closing or after the
        // BLE link was closed; the empty-payload check guards the payload[0] reads below.
        if ((Integer) frame.first != 0x53 || payload.length == 0 || isClosing || bleChannel == null) {
            return;
        }
        int id = (Integer) frame.second;
        if (id == 0x20) {
            // payload[0] is a signed byte, so the status is read in -128..127.
            pairingStatus = payload[0];
            log("pairing: status " + pairingStatus);
            // While the camera waits for approval, the pairing dialog and the blinking animation
            // stay, and kind 3 is posted.
            if (pairingStatus == 1) {
                handler.post(new MainActivityRunnable(this, 3, false));
                return;
            }
            // Any final answer closes the pairing dialog and stops the blinking.
            if (pairingDialog != null) {
                pairingDialog.dismiss();
                pairingDialog = null;
            }
            if (blinkAnimator != null) {
                blinkAnimator.cancel();
                blinkAnimator = null;
            }
            if (pairingStatus != 0) {
                // A refusal closes the BLE link and posts kind 5.
                showError(getString(R.string.pairing_refused, getCameraName()));
                closeBle();
                handler.post(new MainActivityRunnable(this, 5, false));
            } else if (!isPaired) {
                isPaired = true;
                showStatus(getString(R.string.paired, getCameraName()));
                handler.post(new MainActivityRunnable(this, 8, false));
                handler.post(new MainActivityRunnable(this, 9, false));
            }
        } else if (id == 0x07) {
            activationState = payload[0];
            // Bytes 1 to 4 hold the product id, little endian: payload {1, 0x19, 0, 0, 0} gives
            // activation 1 and product 25.
            if (payload.length >= 5) {
                cameraModel = (int) CharUtil.readUInt32LittleEndian(payload, 1);
            }
            log("camera is " + activationStateName(activationState) + ", product " + cameraModel);
        } else if (id == 0x0e) {
            // ssidEnd is the index of the password's length byte, with lengths read unsigned
            // through & 255; for [3,'a','b','c',2,'x','y'] it is 4, giving "abc" and then "xy".
            int ssidEnd = 1 + (payload[0] & 255);
            // Math.min keeps a truncated frame within the array, so a short name is cut instead of
            // throwing.
            String ssid = new String(payload, 1, Math.min(ssidEnd, payload.length) - 1, StandardCharsets.UTF_8);
            // When the frame ends after the name, the password is empty.
            String password = ssidEnd < payload.length
                    ? new String(payload, ssidEnd + 1, Math.min(payload[ssidEnd] & 255, payload.length - ssidEnd - 1), StandardCharsets.UTF_8) : "";
            // An empty name keeps apName as connectDevice set it from the list row, and wifiSsid
            // follows apName either way.
            if (ssid.length() > 0) {
                apName = ssid;
            }
            wifiSsid = apName;
            if (password.length() > 0 && apName != null) {
                wifiPassword = password;
                // Models flagged wakeWithConnectWifi get kind 7 posted again, ahead of kind 12.
                if (selectedCamera != null && selectedCamera.wakeWithConnectWifi) {
                    handler.post(new MainActivityRunnable(this, 7, false));
                }
                handler.post(new MainActivityRunnable(this, 12, false));
            } else {
                // Without a password in the frame, the saved one is used, or "" when no access
                // point name is known; kind 10 follows.
                wifiPassword = apName == null ? "" : lookupPassword(apName);
                handler.post(new MainActivityRunnable(this, 10, false));
            }
        }
    }

    /** Leaves the grid for the camera list and ends the connection, so the next camera starts afresh. */
    public void showCameraList() {
        gridGroup.setVisibility(View.GONE);
        // The connection ends before newAdapter, so the new grid starts empty and unlinked;
        // setStatus(0) then clears connecting.
        endConnection();
        newAdapter();
        setStatus(0);
        // Two passes: the saved cameras first, then the second pass keeps those remembered rows
        // and appends the scanned cameras not already listed.
        showDevices(savedDevices(), true);
        showDevices(new ArrayList(foundDevices.values()), false);
        showStatus(getString(R.string.pick_camera));
    }

    /** Ends the datalink, the Wi-Fi link and the GPS sync, and forgets the connection's state. */
    public void endConnection() {
        // Moving the counter on means the number a running Wi-Fi worker took no longer matches the
        // latest one.
        sessionCounter.incrementAndGet();
        closeBle();
        handler.removeCallbacks(linkWatch);
        CameraLink link = cameraLink;
        // The field is cleared before close, so onLinkReady's identity check rejects this link if
        // its ready signal is still queued.
        cameraLink = null;
        if (link != null) {
            link.close();
        }
        WifiJoiner joiner = wifiJoiner;
        // The joiner is released but kept, and joinWifi reuses it for the next join.
        if (joiner != null) {
            joiner.release();
        }
        wifiLinked = false;
        wifiConnected = false;
        offloadActive = false;
        rejoinAttempts = 0;
        // Turning the checkbox off and calling toggleGps posts the STOPPED state, so the sync ends
        // with the link.
        if (btnGps.isChecked()) {
            btnGps.setChecked(false);
            toggleGps();
        }
    }

    /** The GPS-sync toggle: on, the sync waits for the datalink (CONNECTING), then runs (ACTIVE); off, it stops. */
    public void toggleGps() {
        CameraLink link = cameraLink;
        // Checked with a ready link gives ACTIVE, checked otherwise gives CONNECTING; onLinkReady
        // calls this again to move from CONNECTING to ACTIVE.
        GpsSyncState state = !btnGps.isChecked() ? GpsSyncState.STOPPED
                : link != null && link.ready ? GpsSyncState.ACTIVE : GpsSyncState.CONNECTING;
        handler.post(new ArgumentDispatchRunnable(this, 6, state));
    }

    /**
     * Opens the datalink to the camera on its Wi-Fi, closing an earlier one (on a worker thread);
     * null when the camera does not answer. Its status goes to the status pill.
     */
    public CameraLink connectLink() {
        CameraLink old = cameraLink;
        // The old link is closed, but cameraLink still points to it until the new one is stored
        // below.
        if (old != null) {
            old.close();
        }
        // With no camera selected, the default model's ports and flags are used.
        CameraModel model = selectedCamera != null ? selectedCamera : CameraModel.DJI_OSMO_CAMERA;
        // The camera.datalink.port system property overrides the model's port when set.
        int port = Integer.getInteger("camera.datalink.port", model.datalinkPort);
        NextFunction log = line -> {
            logLine((String) line);
            return EmptyResult.INSTANCE;
        };
        // Drone models get DroneDatalinkSession; other models pass their tcpPoke setting.
        CameraSession link = model.isDrone ? new DroneDatalinkSession(log, port) : new CameraSession(log, port, model.tcpPoke);
        // Status callbacks arrive on the link's thread, so they are posted to the main thread as
        // kind 10.
        link.statusListener = status -> {
            handler.post(new ArgumentDispatchRunnable(this, 10, status));
            return EmptyResult.INSTANCE;
        };
        link.handshakeListener = step -> {
            // Only handshake step 16 starts onLinkReady, posted to the main thread with this link
            // for its identity check.
            if ((Integer) step == 16) {
                handler.post(() -> onLinkReady(link));
            }
            return EmptyResult.INSTANCE;
        };
        // Stored before open, so a step-16 signal arriving during open still passes onLinkReady's
        // check.
        cameraLink = link;
        try {
            if (link.open(cameraIp)) {
                return link;
            }
        } catch (IOException e) {
            // An IOException is logged and handled exactly like open returning false.
            log("datalink: " + e.getMessage());
        }
        // Cleared only if no newer link replaced this one in the meantime.
        if (cameraLink == link) {
            cameraLink = null;
        }
        showError(getString(R.string.datalink_failed, getCameraName()));
        // Kind 5 is posted after any failed open.
        handler.post(new MainActivityRunnable(this, 5, false));
        return null;
    }

    /** The datalink is up: the grid shows, the GPS sync can run, the camera is saved and the link watched. */
    public void onLinkReady(CameraLink link) {
        // Ready signals from a replaced link, or after the screen began closing, are ignored.
        if (cameraLink != link || isClosing) {
            return;
        }
        connecting = false;
        offloadActive = true;
        gridGroup.setVisibility(View.VISIBLE);
        // Run directly, since this already runs on the main thread, so the pill shows the link's
        // cached status immediately.
        new ArgumentDispatchRunnable(this, 10, link.cachedStatus).run();
        if (btnGps.isChecked()) {
            toggleGps();
        }
        rememberCamera();
        // Only an empty grid is reloaded, so after a Wi-Fi rejoin the grid the user had is kept.
        if (adapter != null && adapter.items.isEmpty()) {
            reload(null, true);
        }
        if (shareRetry != null) {
            // The retry lists the camera over the network, so it runs on the executor.
            executor.execute(this::retryShare);
        }
        showStatus(getString(R.string.camera_connected, getCameraName()));
        // Removing first keeps a second ready signal from starting a parallel watch chain.
        handler.removeCallbacks(linkWatch);
        handler.postDelayed(linkWatch, 1000L);
    }

    /** How long the datalink may stay silent while the Wi-Fi is up. */
    public static final long LINK_TIMEOUT_MILLIS = 5000L;

    /** Once a second: a datalink silent for too long while the Wi-Fi is up means the camera is gone. */
    public final Runnable linkWatch = new Runnable() {
        @Override
        public void run() {
            CameraLink link = cameraLink;
            // The chain stops for good once the link is gone or no longer running; a later
            // onLinkReady restarts it.
            if (link == null || !link.running) {
                return;
            }
            // No timeout is judged while the Wi-Fi is down; with the Wi-Fi up, 5001 ms since the
            // last handshake counts as lost, posts kind 5 and ends the chain.
            if (wifiConnected && link.millisSinceHandshake() > LINK_TIMEOUT_MILLIS) {
                showError(getString(R.string.camera_link_lost));
                handler.post(new MainActivityRunnable(MainActivity.this, 5, false));
                return;
            }
            handler.postDelayed(this, 1000L);
        }
    };

    public static String activationStateName(int state) {
        // State 0 or 2 gives "not activated (state 0)" or "not activated (state 2)", and state 1
        // gives "activated (state 1)".
        return (state == 0 || state == 2 ? "not activated" : "activated") + " (state " + state + ")";
    }

    public String getCameraName() {
        // Empty while no camera is selected, so messages still format.
        return selectedCamera == null ? "" : selectedCamera.name;
    }

    /** This install's id for pairing, made once. */
    public String getClientId() {
        SharedPreferences prefs = getSharedPreferences("camera", MODE_PRIVATE);
        String id = prefs.getString("client_id", null);
        // A random UUID is made on first use and written asynchronously with apply; later calls
        // read it back from the preferences.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("client_id", id).apply();
        }
        return id;
    }

    /** The saved Wi-Fi password of network, or "". */
    public String lookupPassword(String network) {
        // Keys are network names in their own preferences file.
        return getSharedPreferences("wifi_passwords", MODE_PRIVATE).getString(network, "");
    }

    public void savePassword(String network, String password) {
        getSharedPreferences("wifi_passwords", MODE_PRIVATE).edit().putString(network, password).apply();
    }

    /** Saves the connected camera (by Bluetooth address: advertised name, product id, Wi-Fi name) and its password, and makes it the last camera. */
    public void rememberCamera() {
        FoundDevice camera = connectedDevice;
        // Nothing is saved before both the camera and its access point name are known.
        if (camera == null || apName == null) {
            return;
        }
        String address = camera.device.getAddress();
        try {
            // The product id the camera sent over BLE is preferred over the scanned one.
            getSharedPreferences("cameras", MODE_PRIVATE).edit().putString(address, new JSONObject()
                    .put("name", camera.name).put("productId", cameraModel != null ? cameraModel : camera.productId)
                    .put("ap", apName).toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // An empty password is never saved, so it cannot overwrite a saved one.
        if (wifiPassword.length() > 0) {
            savePassword(apName, wifiPassword);
        }
        // Recording last_camera makes the next onCreate auto-connect this camera.
        getSharedPreferences("camera", MODE_PRIVATE).edit().putString("last_camera", address).apply();
    }

    /** The saved record of the camera at address (name, productId, ap), or null. */
    public JSONObject savedCamera(String address) {
        String saved = address == null ? null : getSharedPreferences("cameras", MODE_PRIVATE).getString(address, null);
        try {
            // Unparseable saved JSON is treated like a missing record.
            return saved == null ? null : new JSONObject(saved);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The saved camera at address, or null. */
    public FoundDevice savedDevice(String address) {
        JSONObject camera = savedCamera(address);
        // getRemoteDevice needs the adapter, so without Bluetooth no saved camera is returned.
        if (camera == null || bluetoothAdapter == null) {
            return null;
        }
        String name = camera.optString("name", null);
        // productId stays null when the record has none, and that presence is what
        // detectDeviceType is told.
        Integer productId = camera.has("productId") ? Integer.valueOf(camera.optInt("productId")) : null;
        return new FoundDevice(name, MediaImportCodec.detectDeviceType(address, name, productId != null),
                bluetoothAdapter.getRemoteDevice(address), productId);
    }

    /** The saved cameras. */
    public List savedDevices() {
        ArrayList<FoundDevice> saved = new ArrayList<>();
        // Every saved key is tried, and records that fail to parse are skipped.
        for (String address : getSharedPreferences("cameras", MODE_PRIVATE).getAll().keySet()) {
            FoundDevice camera = savedDevice(address);
            if (camera != null) {
                saved.add(camera);
            }
        }
        return saved;
    }

    /** The Wi-Fi name saved with the camera at address, or null when the camera is not saved. */
    public String savedNetwork(String address) {
        JSONObject camera = savedCamera(address);
        return camera == null ? null : camera.optString("ap", null);
    }

    /** Forgets camera and its saved password; a camera the scan found stays listed. */
    public void forgetCamera(CameraEntry camera) {
        // The password is stored under the Wi-Fi name, so it is removed by the label, or by the id
        // when there is no label.
        getSharedPreferences("wifi_passwords", MODE_PRIVATE).edit().remove(camera.label == null ? camera.id : camera.label).apply();
        getSharedPreferences("cameras", MODE_PRIVATE).edit().remove(camera.id).apply();
        cameras.remove(camera);
        // The rebuild keeps the other remembered rows and shows this camera again only if the scan
        // found it, now without a saved network and so not remembered.
        showDevices(new ArrayList(foundDevices.values()), false);
    }

    public void joinWithSavedPassword() {
        // A password from the BLE frame is kept; the saved one only fills in when none came.
        if (wifiPassword.length() == 0) {
            wifiPassword = lookupPassword(apName);
        }
        wifiSsid = apName;
        joinWifi(wifiSsid, wifiPassword);
    }

    /** Asks for network's Wi-Fi password and hands it to callback. */
    public void askForPassword(String network, PasswordCallback callback) {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The field starts with any saved password, and the callback runs only on OK.
        input.setText(lookupPassword(network));
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        DialogParams params = (DialogParams) builder.data;
        params.title = getString(R.string.wifi_password_title, network);
        params.view = input;
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onPassword(input.getText().toString()));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    public void joinWifi(String ssid, String password) {
        // The joiner is created once and reused, so endConnection's release and later joins act on
        // the same object.
        if (wifiJoiner == null) {
            wifiJoiner = new WifiJoiner(this);
        }
        showStatus(getString(R.string.joining_wifi, ssid));
        wifiJoiner.join(ssid, password, false);
    }

    // Camera scan and connection, GPS-sync banner, status pill, media paging and import end.
    /** The running camera scan, or null. */
    public DeviceScanner scanner;
    /** The cameras the scan saw, by Bluetooth address. */
    public final LinkedHashMap<String, FoundDevice> foundDevices = new LinkedHashMap<>();
    /** The camera name (or kind) to connect when the scan ends; null: none. */
    public String autoConnectName;
    /** A camera connection is under way, so a scan's end connects nothing. */
    public boolean connecting;
    /** The camera being connected, as the scan or the saved cameras know it. */
    public FoundDevice connectedDevice;
    public ListView cameraList;
    public TextView gpsBanner;
    /** The status line. */
    public TextView statusText;
    public MaterialButton btnGps;
    public StatusPillView statusPill;
    /** The camera's last reported status, and its product id once known (25 shows the pill's dock state). */
    public CameraStatus cameraStatus;
    public Integer cameraModel;

    public void onScanStopped() {
        // Clearing the field lets startDiscovery and connectDevice skip stopping a scan that has
        // already ended.
        scanner = null;
        showStatus(getString(R.string.scan_done, foundDevices.size()));
    }

    /** The Bluetooth device of a camera list row: the scanned one, or the saved address's. */
    public BluetoothDevice deviceOf(CameraEntry camera) {
        FoundDevice found = foundDevices.get(camera.id);
        // A camera only in the saved list is reached by its address, which is the row's id.
        return found != null ? found.device : bluetoothAdapter.getRemoteDevice(camera.id);
    }

    /**
     * Lists cameras (FoundDevice) in the camera list: remembered, the saved cameras; otherwise the
     * cameras a scan found, after the saved ones. A saved camera is remembered with its Wi-Fi name.
     */
    public void showDevices(List devices, boolean remembered) {
        ArrayList<CameraEntry> rows = new ArrayList<>();
        for (CameraEntry camera : cameras) {
            // With remembered false, the remembered rows survive and the new devices are appended
            // after them; with remembered true the list is rebuilt from devices alone.
            if (camera.remembered && !remembered) {
                rows.add(camera);
            }
        }
        ArrayList<String> ids = new ArrayList<>();
        for (CameraEntry camera : rows) {
            ids.add(camera.id);
        }
        for (Object item : devices) {
            FoundDevice found = (FoundDevice) item;
            String id = found.device.getAddress();
            // Addresses already listed are skipped, so a saved camera the scan also finds shows
            // once.
            if (!ids.contains(id)) {
                String network = savedNetwork(id);
                rows.add(new CameraEntry(CharUtil.resolveDjiProduct(found.productId, found.name, found.model), id, network,
                        remembered || network != null));
                ids.add(id);
            }
        }
        cameras.clear();
        cameras.addAll(rows);
        ArrayList<String> names = new ArrayList<>();
        for (CameraEntry camera : rows) {
            // Remembered rows get the saved-camera label format.
            names.add(camera.remembered ? getString(R.string.saved_camera, camera.info.name) : camera.info.name);
        }
        cameraList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    /** Connects the camera: selects its list entry and opens its BLE link; the link being up starts the connection (beginConnection). */
    public void connectDevice(BluetoothDevice device) {
        if (scanner != null) {
            scanner.stop();
        }
        // Any earlier BLE link is closed, and connecting is set, so the scan's end connects
        // nothing else.
        closeBle();
        connecting = true;
        String address = device.getAddress();
        // The scan's record is preferred over the saved one; connectedDevice is null when neither
        // exists.
        connectedDevice = foundDevices.containsKey(address) ? foundDevices.get(address) : savedDevice(address);
        // Starts from the default model and no access point, then takes the model and saved Wi-Fi
        // name of the matching list row.
        selectedCamera = CameraModel.DJI_OSMO_CAMERA;
        apName = null;
        for (CameraEntry camera : cameras) {
            if (camera.id.equals(address)) {
                selectedCamera = camera.info;
                apName = camera.label;
            }
        }
        cameraModel = connectedDevice == null ? null : connectedDevice.productId;
        isPaired = false;
        // Pairing, activation and password state are reset so nothing leaks over from the previous
        // camera.
        pairingStatus = -99;
        activationState = -1;
        wifiPassword = "";
        // Four digits, zero-padded: 42 becomes "0042"; Locale.ROOT keeps the digits ASCII.
        pairingPin = String.format(Locale.ROOT, "%04d", new Random().nextInt(10000));
        showStatus(getString(R.string.connecting_to, getCameraName()));
        // Frames arrive on the BLE thread and are posted to the main thread, where onBleFrame
        // reads and writes the screen's fields.
        bleChannel = new BleChannel(this, device, frame -> {
            handler.post(() -> onBleFrame((Frame) frame));
            return EmptyResult.INSTANCE;
        });
    }

    /** How many files the grid takes from the camera at a time (more come with a pull at its end). */
    public static final int PAGE_SIZE = 20;
    /** The next load: where it starts in the camera's list, the folder it keeps to (null: all), and the ids the grid shows. */
    public volatile int listOffset;
    /**
     * volatile because loadPage sets these on the main thread and the executor reads them.
     */
    public volatile String listPath;
    public volatile Set<String> listedIds = new HashSet<>();

    /** The next page of the camera's media (newest first) that the grid does not show yet, listed over the link whose session this is. */
    public List loadMediaList(DroneLink session) throws IOException {
        ArrayList<MediaItem> items = new ArrayList<>();
        // The listing goes through cameraLink; the session supplies only the target address.
        List listed = cameraLink.scan(session.targetIp.getHostAddress());
        // Starts at listOffset and stops once PAGE_SIZE items are collected or the listing ends.
        for (int i = listOffset; i < listed.size() && items.size() < PAGE_SIZE; i++) {
            MediaItem item = (MediaItem) listed.get(i);
            // The "/" suffix keeps a folder "A/1" from matching "A/10/x.jpg"; ids the grid already
            // shows are skipped.
            if ((listPath == null || item.path.startsWith(listPath + "/")) && !listedIds.contains(item.id)) {
                items.add(item);
            }
        }
        return items;
    }

    /** Loads the next page of the camera's media into the grid (TaskRunnable 4 adds it), with the spinner showing. */
    public void loadPage() {
        CameraLink link = cameraLink;
        if (link == null || adapter == null) {
            return;
        }
        // A fresh set replaces listedIds instead of being edited, so the worker never sees it
        // change mid-read.
        HashSet<String> ids = new HashSet<>();
        for (Object item : adapter.items) {
            ids.add(((MediaItem) item).id);
        }
        listedIds = ids;
        // The offset is the number already shown: with 40 items in the grid, listing resumes at
        // index 40.
        listOffset = ids.size();
        loadingMore = true;
        pendingLoadMore = false;
        View spinner = findViewById(R.id.loadMoreSpinner);
        spinner.setAlpha(1f);
        spinner.setVisibility(View.VISIBLE);
        // Kind 11 runs on the serial executor with the link captured now, not whatever cameraLink
        // holds later.
        executor.execute(new ArgumentDispatchRunnable(this, 11, link));
    }

    /** Downloads the selected media, in the order they were selected, into the gallery, recording them in the import session. */
    public void startDownload() {
        // A second press during a download, or before any grid exists, does nothing.
        if (isDownloading || adapter == null) {
            return;
        }
        ArrayList<JobSpec> jobs = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // getEntryPairs yields the selection pairs, whose first element is the item; the names
        // list holds item ids.
        for (Object entry : adapter.getEntryPairs()) {
            MediaItem item = (MediaItem) ((Pair) entry).first;
            jobs.add(new JobSpec(item));
            names.add(item.id);
        }
        if (jobs.isEmpty()) {
            toast(getString(R.string.select_to_download));
            return;
        }
        BooleanRef succeeded = new BooleanRef();
        SyncSession session = new SyncSession(names, new ArrayList(), this, jobs, new BooleanRef(), succeeded);
        isDownloading = true;
        offloadActive = true;
        // Cleared at each start, so only a loss during this run can make onImportProgress restart
        // it.
        resumeAfterRejoin = false;
        overallBar.setProgress(0);
        progressArea.setVisibility(View.VISIBLE);
        executor.execute(new FrameUpdate(this, jobs, session, succeeded, 0));
    }

    /** A download ended; progress is the session's success flag. A successful import for the app ends this screen once its summary has shown. */
    public static void onImportProgress(MainActivity activity, BooleanRef progress) {
        // isDownloading is cleared first, so the restart below passes startDownload's guard.
        activity.isDownloading = false;
        activity.refreshUi();
        // A restart needs both an interrupted download and the Wi-Fi being up again.
        if (activity.resumeAfterRejoin && activity.wifiConnected) {
            // The Wi-Fi came back while files were left unfinished: they are downloaded again, each from where it stopped.
            activity.startDownload();
        } else if (progress.value && activity.getIntent().hasExtra("galnerex_import_session")) {
            activity.setResult(RESULT_OK);
            activity.handler.postDelayed(activity::finish, 3000L);
        }
    }

    /** A pull-up past the threshold at the grid's end (SheetDragListener): older media are loaded. */
    public void dismissPreview() {
        // Goes through refreshState, so a pull during a running load is queued instead of started
        // twice.
        refreshState();
    }
}
