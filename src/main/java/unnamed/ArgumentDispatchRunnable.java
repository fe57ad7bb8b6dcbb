/*
 * Runs posted work chosen by caseId across unrelated jobs. These are: running a serial queue's
 * task and then advancing the queue, enqueuing owned tasks, forwarding JavaScript channel messages
 * to Dart, acting on a finished Bluetooth scan, answering bridge calls, redrawing the activity for
 * GPS sync and camera status, loading media and applying a typeface. The activity cases read
 * MainActivity's view fields, which must be assigned before the Runnable runs. Each case returns
 * right after its work, and any unlisted caseId falls to the typeface branch.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.galnerex.galnerex_mobile.R;

import dev.ellenex.osmosis.ui.MainActivity;
import dev.ellenex.osmosis.ui.StatusPillView;

import java.util.List;

/**
 * One Runnable serving many callbacks: caseId picks the branch and fixes the runtime types of
 * target and argument, so a mismatched pair fails with ClassCastException.
 */
public final class ArgumentDispatchRunnable implements Runnable {
    public final int caseId;
    public final Object target;
    public final Object argument;

    public ArgumentDispatchRunnable(Object target, int caseId, Object argument) {
        this.caseId = caseId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        Object argument = this.argument;
        Object target = this.target;
        switch (this.caseId) {
            case 0: {
                // Case 0: the finally block calls scheduleNext even when the task throws, so one
                // failing task does not stall the queue; the exception still propagates out of
                // run.
                SerialQueue queue = (SerialQueue) target;
                Runnable task = (Runnable) argument;
                try {
                    task.run();
                } finally {
                    queue.scheduleNext();
                }
                return;
            }
            case 1: {
                TaskOwner owner = (TaskOwner) target;
                TaskPayload payload = (TaskPayload) argument;
                // Case 1: the payload is paired with its owner in an OwnedTask and added to the
                // owner's queue rather than run here.
                owner.queue.enqueue(new OwnedTask(payload, owner));
                return;
            }
            case 2: {
                JsBridge bridge = (JsBridge) target;
                String message = (String) argument;
                // Case 2: bridge is the JavaScript channel object, and message is the text the
                // page posted through it.
                InstanceContext dispatcher = bridge.dispatcher;
                PacketFormatter formatter = new PacketFormatter(5);
                ApiContext api = dispatcher.apiContext;
                // The message is only sent while the bridge is still registered in the instance
                // manager.
                if (api.instanceManager.containsInstance(bridge)) {
                    MessageBus messenger = api.messenger;
                    // getCodec creates the shared codec on first use, so this may be the call that
                    // builds it.
                    WebViewCodec codec = api.getCodec();
                    // A new channel object is made for each message; the name must match the one
                    // the Dart side listens on.
                    ApkLogger channel = new ApkLogger(messenger, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", codec, null);
                    // Dart receives a two-element list as arguments: the bridge instance first,
                    // then the message.
                    channel.send(ListUtils.listOf(bridge, message), new ReplyCallback(18, formatter));
                    return;
                }

                new PigeonError("missing-instance-error", "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.", "");
                return;
            }
            case 3: {
                // Case 3: ends a scan; target is the scanner, and argument is the activity that
                // holds the found devices and the wanted name.
                DeviceScanner scanner = (DeviceScanner) target;
                MainActivity activity = (MainActivity) argument;
                // Scanning always stops first; results are acted on only when no connection is
                // already in progress.
                scanner.stop();
                if (!activity.connecting) {
                    activity.onScanStopped();
                    String wantedName = activity.autoConnectName;
                    if (wantedName != null) {
                        FoundDevice match = null;
                        for (Object item : activity.foundDevices.values()) {
                            FoundDevice candidate = (FoundDevice) item;
                            // Case-insensitive match on the advertised name (null taken as empty)
                            // or the model's enum name; the first hit in map iteration order wins.
                            if (StringSplitter.stringEquals(candidate.name != null ? candidate.name : "", wantedName, true)
                                    || candidate.model.name().equalsIgnoreCase(wantedName)) {
                                match = candidate;
                                break;
                            }
                        }

                        if (match != null) {
                            // Connects to the matched device's BluetoothDevice; with no match, or
                            // with no autoConnectName, the scan ends without a connection.
                            activity.connectDevice(match.device);
                        }
                    }
                }

                return;
            }
            // Case 4: argument is passed unchanged as the bridge call's success result, even when
            // it is null.
            case 4:
                ((BridgeResult) target).success(argument);
                return;
            case 5: {
                BridgeResult reply = (BridgeResult) target;
                // A null exception message is replaced by a fixed text.
                String message = ((Exception) argument).getMessage();
                reply.error("camera_media", message == null ? "\u7d20\u6750\u8bfb\u53d6\u5931\u8d25" : message, null);
                return;
            }
            case 6: {
                MainActivity activity = (MainActivity) target;
                // Case 6: target is the activity whose banner, camera list, rescan button and GPS
                // toggle are updated; argument is the new sync state.
                GpsSyncState state = (GpsSyncState) argument;
                // Any state but STOPPED counts as syncing, which disables and dims the camera list
                // and rescan button.
                boolean syncing = state != GpsSyncState.STOPPED;
                // Looked up once and used as the format argument of both banner texts.
                String cameraName = activity.getString(R.string.the_camera);
                // Ordinal 0 hides the banner; 1 and 2 show it
                // with their own colour and text; other ordinals throw.
                switch (state.ordinal()) {
                    case 0: {
                        TextView banner = activity.gpsBanner;
                        // Each view field is re-read and null-checked before every use; null means
                        // the view was never assigned.
                        if (banner == null) {
                            Equality.throwUninitialized("gpsBanner");
                            // throw null ends the branch under Java's flow rules, so banner is
                            // known to be non-null below; if throwUninitialized returned, a
                            // NullPointerException would follow.
                            throw null;
                        }

                        banner.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        TextView banner = activity.gpsBanner;
                        if (banner == null) {
                            Equality.throwUninitialized("gpsBanner");
                            throw null;
                        }

                        banner.setBackgroundColor(activity.getColor(R.color.osmo_amber));
                        banner = activity.gpsBanner;
                        if (banner == null) {
                            Equality.throwUninitialized("gpsBanner");
                            throw null;
                        }

                        banner.setText(activity.getString(R.string.gps_sync_connecting_banner, cameraName));
                        banner = activity.gpsBanner;
                        if (banner == null) {
                            Equality.throwUninitialized("gpsBanner");
                            throw null;
                        }

                        banner.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 2: {
                        TextView banner = activity.gpsBanner;
                        if (banner == null) {
                            Equality.throwUninitialized("gpsBanner");
                            throw null;
                        }

                        banner.setBackgroundColor(activity.getColor(R.color.osmo_danger));
                        banner = activity.gpsBanner;
                        if (banner == null) {
                            Equality.throwUninitialized("gpsBanner");
                            throw null;
                        }

                        banner.setText(activity.getString(R.string.gps_sync_active_banner, cameraName));
                        banner = activity.gpsBanner;
                        if (banner == null) {
                            Equality.throwUninitialized("gpsBanner");
                            throw null;
                        }

                        banner.setVisibility(View.VISIBLE);
                        break;
                    }
                    default:
                        // Reached for ordinals above 2; the exception leaves run, so the camera
                        // list, rescan button and toggle are not updated.
                        throw new IllegalModeException();
                }

                View cameraList = activity.cameraList;
                if (cameraList == null) {
                    Equality.throwUninitialized("cameraList");
                    throw null;
                }

                cameraList.setEnabled(!syncing);
                cameraList = activity.cameraList;
                if (cameraList == null) {
                    Equality.throwUninitialized("cameraList");
                    throw null;
                }

                // Disabled controls drop to 40% opacity and return to full when not syncing.
                cameraList.setAlpha(syncing ? 0.4F : 1.0F);
                // Unlike the fields above, this lookup has no null check, so R.id.btnRescan must
                // exist in the activity's current layout or setEnabled throws
                // NullPointerException.
                View rescanButton = activity.findViewById(R.id.btnRescan);
                rescanButton.setEnabled(!syncing);
                rescanButton.setAlpha(syncing ? 0.4F : 1.0F);
                // The GPS toggle is forced on while syncing but never unchecked here.
                if (syncing) {
                    MaterialButton gpsButton = activity.btnGps;
                    if (gpsButton == null) {
                        Equality.throwUninitialized("btnGps");
                        throw null;
                    }

                    if (!gpsButton.isChecked()) {
                        // Checked first, so setChecked is called only when the toggle is actually
                        // off.
                        gpsButton.setChecked(true);
                    }
                }

                return;
            }
            case 7: {
                MainActivity activity = (MainActivity) target;
                BluetoothDevice device = (BluetoothDevice) argument;
                // Case 7: connects to the given device at once, with no name matching and no scan
                // handling.
                activity.connectDevice(device);
                return;
            }
            case 8:
                // Case 8: hands the activity and the shared flag to MainActivity's static
                // import-progress handler.
                MainActivity.onImportProgress((MainActivity) target, (BooleanRef) argument);
                return;
            case 9: {
                MainActivity activity = (MainActivity) target;
                List devices = (List) argument;
                // Case 9: shows the given device list, passing false as showDevices' second
                // argument.
                activity.showDevices(devices, false);
                return;
            }
            case 10: {
                MainActivity activity = (MainActivity) target;
                CameraStatus status = (CameraStatus) argument;
                // The status is stored regardless; the pill is refreshed only while gridGroup is
                // VISIBLE.
                activity.cameraStatus = status;
                View gridGroup = activity.gridGroup;
                if (gridGroup == null) {
                    Equality.throwUninitialized("gridGroup");
                    throw null;
                }

                if (gridGroup.getVisibility() == View.VISIBLE) {
                    StatusPillView statusPill = activity.statusPill;
                    if (statusPill == null) {
                        Equality.throwUninitialized("statusPill");
                        throw null;
                    }

                    String cameraName = activity.getCameraName();
                    // The pill's label is always the connected_wifi string here, whatever the
                    // status.
                    String label = activity.getString(R.string.connected_wifi);
                    Integer model = activity.cameraModel;
                    // The last argument is true only when cameraModel is non-null and exactly 25.
                    statusPill.bindStatus(cameraName, label, status, model != null && model.intValue() == 25);
                }

                return;
            }
            case 11: {
                MainActivity activity = (MainActivity) target;
                CameraLink link = (CameraLink) argument;
                Object result;
                // Any Throwable becomes a FailureWrapper, and a failed load is then swapped for
                // the empty list, so the posted task receives an empty list on failure.
                try {
                    result = activity.loadMediaList(link.session);
                } catch (Throwable e) {
                    result = new FailureWrapper(e);
                }

                List items = (List) (ResultUtils.exceptionOrNull(result) != null ? EmptyList.INSTANCE : result);
                // The result is handed back through activity.handler instead of being used on this
                // thread.
                activity.handler.post(new TaskRunnable(activity, items, link, 4));
                return;
            }
            // Every other caseId lands here, including negatives and values above 11, so target
            // must be a PendingFontApplier and argument a Typeface.
            default:
                ((PendingFontApplier) target).applyTypeface((Typeface) argument);
                return;
        }
    }
}
