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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ActivityEventHandler;
import unnamed.AlertDialogBuilder;
import unnamed.BleChannel;
import unnamed.BluetoothEnableListener;
import unnamed.CameraEntry;
import unnamed.CameraLink;
import unnamed.CameraLongClickListener;
import unnamed.CameraModel;
import unnamed.CameraStatus;
import unnamed.CharUtil;
import unnamed.CompatAlertDialog;
import unnamed.DialogParams;
import unnamed.DeviceScanner;
import unnamed.DispatchRunnable2;
import unnamed.DroneLink;
import unnamed.EmptyList;
import unnamed.EmptyResult;
import unnamed.FilterMode;
import unnamed.FoundDevice;
import unnamed.HttpFetcher;
import unnamed.ImportProgress;
import unnamed.MainActivityClickListener;
import unnamed.MediaGroupAdapter;
import unnamed.MediaItem;
import unnamed.PacketFormatter;
import unnamed.Pair;
import unnamed.PasswordCallback;
import unnamed.QuickShareClient;
import unnamed.ResultLauncher;
import unnamed.ResultPayload;
import unnamed.SelectionStore;
import unnamed.SocketClient;
import unnamed.WifiJoiner;

/**
 * The wireless camera screen: finds and connects a camera and shows its media.
 */
public class MainActivity extends Activity {
    /** Read by callers only to load this class (the other names of this marker become statusCode). */
    public static int statusCode;
    public final Handler handler = new Handler(Looper.getMainLooper());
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
    public Network network;
    public String cameraIp;
    /** A Wi-Fi link was made in this session, so the next one is a rejoin. */
    public boolean wifiLinked;
    /** Numbers the Wi-Fi links; each link's worker gets the next value. */
    public final AtomicInteger sessionCounter = new AtomicInteger();
    /** The connection step the screen is at. */
    public int status;
    /** The socket the heartbeat goes out on; null while there is none. */
    public SocketClient socket;

    public static void log(String message) {
        Log.i("osmosis", message);
    }

    /** Shows a one-line status; until the camera screen has its status line, it is logged. */
    public static void showStatus(String message) {
        log(message);
    }

    /** One line of the connection log. */
    public void logLine(String line) {
        log(line);
    }

    /** Shows message to the user; callable from any thread. */
    public void showMessage(String message) {
        runOnUiThread(() -> toast(message));
    }

    /** The camera's Wi-Fi came back after a loss; the grid is kept as it is. */
    public void onRejoined() {
        showStatus("WiFi rejoined: " + cameraIp);
    }

    public void setStatus(int status) {
        this.status = status;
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
        a.items.clear();
        a.items.addAll(items);
        if (!keepSelection) {
            a.removeEntries(new ArrayList(a.entries.keySet()));
        }
        a.updateRows(a.buildRows());
    }

    /** Opens the camera file at path, of the given format, in the preview. */
    public void openFile(String path, String format) {
        startActivity(new Intent(this, MediaPreviewActivity.class).putExtra("client", cameraIp).putExtra("path", path).putExtra("format", format));
    }

    /** Opens the preview of item (extra "path" = its id); the preview answers through receiver. */
    public void openPreview(MediaItem item, ResultReceiver receiver) {
        startActivity(new Intent(this, MediaPreviewActivity.class).putExtra("client", cameraIp).putExtra("path", item.id).putExtra("receiver", receiver));
    }

    /** Opens the preview of item together with the other files of its group. */
    public void showGroup(MediaItem item, List group) {
        ArrayList<String> ids = new ArrayList<>();
        for (Object member : group) {
            ids.add(((MediaItem) member).id);
        }
        startActivity(new Intent(this, MediaPreviewActivity.class).putExtra("client", cameraIp).putExtra("path", item.id).putStringArrayListExtra("group", ids));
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

    /** Binds the camera list and the grid; the fetcher's host is set when the camera's Wi-Fi is joined. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_main);
        httpFetcher = new HttpFetcher(null, new PacketFormatter(24));
        gpsBanner = findViewById(R.id.gpsBanner);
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
        findViewById(R.id.btnRescan).setOnClickListener(v -> startScan(null, false));
        findViewById(R.id.btnClose).setOnClickListener(new MainActivityClickListener(1, this));
        findViewById(R.id.btnOffload).setOnClickListener(new MainActivityClickListener(0, this));
        findViewById(R.id.btnRefresh).setOnClickListener(new MainActivityClickListener(2, this));
        findViewById(R.id.btnDelete).setOnClickListener(new MainActivityClickListener(3, this));
        chipPhotos.setOnClickListener(new MainActivityClickListener(4, this));
        chipVideos.setOnClickListener(new MainActivityClickListener(5, this));
        chipFaved.setOnClickListener(new MainActivityClickListener(6, this));
        chipSelect.setOnClickListener(new MainActivityClickListener(7, this));
        cameraList.setOnItemLongClickListener(new CameraLongClickListener(this));
        cameraList.setOnItemClickListener((list, row, position, id) ->
                handler.post(new DispatchRunnable2(this, 7, foundDevices.get(cameras.get(position).id).device)));
        adapter = new MediaGroupAdapter(this, EmptyList.INSTANCE, new SelectionStore(httpFetcher, new PacketFormatter(22)),
                new QuickShareClient(new HashMap(), httpFetcher, this), null, null);
        grid.setAdapter(adapter);
        startScan(null, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 || requestCode == 2) {
            new ActivityEventHandler(requestCode, this).handle(new ResultPayload(resultCode, data));
        }
    }

    /** Lists the camera's media again; clearSelection drops the selection first. path: null for all. */
    public void reload(String path, boolean clearSelection) {
        if (clearSelection && adapter != null) {
            adapter.removeEntries(new ArrayList(adapter.entries.keySet()));
        }
        if (cameraLink != null) {
            executor.execute(new DispatchRunnable2(this, 11, cameraLink));
        }
    }

    public void refresh() {
        reload(null, false);
    }

    /** Retries loading older media, or queues it behind the load that runs. */
    public void refreshState() {
        if (loadingMore) {
            pendingLoadMore = true;
        } else {
            reload(null, false);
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
        FilterMode mode = chipPhotos.isChecked() ? FilterMode.PHOTOS : chipVideos.isChecked() ? FilterMode.VIDEOS : FilterMode.ALL;
        if (adapter != null && adapter.filterMode != mode) {
            adapter.filterMode = mode;
            adapter.updateRows(adapter.buildRows());
        }
    }

    /** Shows how many files are selected in the title. */
    public void updateSelectionBar() {
        int count = adapter == null ? 0 : adapter.entries.size();
        setTitle(count == 0 ? getString(R.string.app_name) : getString(R.string.selected_count, count));
    }

    public void showProgress(String text) {
        progressArea.setVisibility(View.VISIBLE);
        overallText.setText(text);
    }

    /** Scans for cameras; with Bluetooth off it first offers to turn it on, and the scan resumes after. */
    public void startScan(String name, boolean autoConnect) {
        autoConnectName = autoConnect ? name : null;
        BluetoothAdapter bluetooth = bluetoothAdapter;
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

    /** Starts the BLE camera scan; it ends by itself (DispatchRunnable2 kind 3). */
    public void startDiscovery() {
        if (scanner != null) {
            scanner.stop();
        }
        foundDevices.clear();
        log("Scanning for cameras.");
        scanner = new DeviceScanner(this);
        scanner.start();
    }

    /** Starts connecting selectedCamera. The connection belongs to the camera link flow, which is not written yet. */
    public void beginConnection() {
        log("Connecting to " + getCameraName() + ".");
    }

    /** Leaves the grid for the camera list. */
    public void showCameraList() {
        gridGroup.setVisibility(View.GONE);
        setStatus(0);
    }

    public static String activationStateName(int state) {
        return (state == 0 || state == 2 ? "not activated" : "activated") + " (state " + state + ")";
    }

    public String getCameraName() {
        return selectedCamera == null ? "" : selectedCamera.name;
    }

    /** This install's id for pairing, made once. */
    public String getClientId() {
        SharedPreferences prefs = getSharedPreferences("camera", MODE_PRIVATE);
        String id = prefs.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("client_id", id).apply();
        }
        return id;
    }

    /** The saved Wi-Fi password of network, or "". */
    public String lookupPassword(String network) {
        return getSharedPreferences("wifi_passwords", MODE_PRIVATE).getString(network, "");
    }

    public void savePassword(String network, String password) {
        getSharedPreferences("wifi_passwords", MODE_PRIVATE).edit().putString(network, password).apply();
    }

    /** Forgets camera's saved password and drops it from the list. */
    public void forgetCamera(CameraEntry camera) {
        getSharedPreferences("wifi_passwords", MODE_PRIVATE).edit().remove(camera.label == null ? camera.id : camera.label).apply();
        cameras.remove(camera);
    }

    public void joinWithSavedPassword() {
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
        if (wifiJoiner == null) {
            wifiJoiner = new WifiJoiner(this);
        }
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
    public ListView cameraList;
    public TextView gpsBanner;
    public MaterialButton btnGps;
    public StatusPillView statusPill;
    /** The camera's last reported status, and its product id once known (25 shows the pill's dock state). */
    public CameraStatus cameraStatus;
    public Integer cameraModel;

    public void onScanStopped() {
        scanner = null;
        log("Scan done: " + foundDevices.size() + " camera(s).");
    }

    /** Lists the cameras (FoundDevice) in the camera list; remembered: all count as saved cameras. */
    public void showDevices(List devices, boolean remembered) {
        cameras.clear();
        ArrayList<String> names = new ArrayList<>();
        for (Object item : devices) {
            FoundDevice found = (FoundDevice) item;
            String id = found.device.getAddress();
            CameraModel model = CharUtil.resolveDjiProduct(null, found.name, found.model);
            cameras.add(new CameraEntry(model, id, null, remembered || lookupPassword(id).length() > 0));
            names.add(model.name);
        }
        cameraList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    /** Connects the camera: selects its list entry, opens its BLE link and starts the connection. */
    public void connectDevice(BluetoothDevice device) {
        if (scanner != null) {
            scanner.stop();
        }
        connecting = true;
        for (CameraEntry camera : cameras) {
            if (camera.id.equals(device.getAddress())) {
                selectedCamera = camera.info;
                apName = camera.label;
            }
        }
        log("Connecting to " + getCameraName() + " (" + device.getAddress() + ").");
        bleChannel = new BleChannel(this, device, frame -> {
            log("BLE: received " + ((byte[]) frame).length + " bytes");
            return EmptyResult.INSTANCE;
        });
        beginConnection();
    }

    /** The camera's media not in the grid yet, listed over the link whose session this is. */
    public List loadMediaList(DroneLink session) throws IOException {
        ArrayList<MediaItem> items = new ArrayList<>();
        MediaGroupAdapter shown = adapter;
        for (Object listed : cameraLink.scan(session.targetIp.getHostAddress())) {
            MediaItem item = (MediaItem) listed;
            if (shown == null || shown.findItem(item.id) == null) {
                items.add(item);
            }
        }
        return items;
    }

    /** A download ended; progress is the session's success flag. A successful import for the app ends this screen. */
    public static void onImportProgress(MainActivity activity, ImportProgress progress) {
        activity.isDownloading = false;
        activity.refreshUi();
        if (progress.value && activity.getIntent().hasExtra("galnerex_import_session")) {
            activity.setResult(RESULT_OK);
            activity.finish();
        }
    }

    /** A pull-up past the threshold at the grid's end (SheetDragListener); the grid has no sheet yet. */
    public void dismissPreview() {
    }
}
