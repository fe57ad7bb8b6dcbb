/*
 * Serves a method-channel bridge from one class whose kind and target decide the role: view class
 * matching, creating a WebViewClientHost for an instance id sent from the other side, turning
 * channel replies into results, and dispatching quick-share method calls. The method-call path
 * reads share jobs from ShareJobStore, checks which ones are running in
 * QuickShareService.activeServices, and starts work through QuickShareLauncher, the camera bridge
 * or the plugin's executor. Several calls keep the result object in ShareController fields instead
 * of answering, so at most one photo pick or permission request is outstanding. Failures inside
 * onMethodCall are all reported as one generic quick_share error.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import dev.ellenex.osmosis.integration.QuickShareService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * One class serving four callback roles. matchesViewClass reads target as a Class[], handle as an
 * InstanceContext, reply as a BridgeResult and onMethodCall as a ShareController.
 */
public final class QuickShareChannelHandler implements ViewPredicate, ChannelMessageHandler, BridgeMethod, ReplyHandler {
    /**
     * Selects the channel name in reply's fallback error; the other roles ignore it.
     */
    public final int kind;
    /**
     * Cast differently per role, so each instance must be built with the target type its role
     * expects, or the first call fails with ClassCastException.
     */
    public final Object target;

    public QuickShareChannelHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * True when the view is an instance of any listed class, subclasses included; an empty array
     * matches nothing.
     */
    @Override
    public final boolean matchesViewClass(View view) {
        for (Class cls : (Class[]) this.target) {
            if (cls.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers a new WebViewClientHost under the id sent from the other side, then replies with a
     * list that encodes success or the error.
     */
    @Override
    public final void handle(Object message, BridgeCall bridgeCall) {
        Object wrapped;
        InstanceContext webViewClientHost = (InstanceContext) this.target;
        // The message is a list whose first element is the numeric instance id; a cast or index
        // failure here happens before the try and so gets no reply.
        long longValue = ((Number) ((List) message).get(0)).longValue();
        try {
            webViewClientHost.apiContext.instanceManager.addInstance(longValue, new WebViewClientHost(webViewClientHost));
            // Success is a one-element list holding null, which reply treats as success because
            // its size is not above 1.
            wrapped = Collections.singletonList(null);
        } catch (Throwable th) {
            // Errors become a three-element list: code, message and details for a PigeonError,
            // otherwise the exception's simple class name, its text, and a line with cause and
            // stack trace.
            if (th instanceof PigeonError) {
                PigeonError pigeonError = (PigeonError) th;
                wrapped = ListUtils.listOf(new Object[]{pigeonError.code, pigeonError.message, pigeonError.details});
            } else {
                wrapped = ListUtils.listOf(new String[]{th.getClass().getSimpleName(), th.toString(), Strings.concat("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
            }
        }
        bridgeCall.reply(wrapped);
    }

    /**
     * Decodes a reply: a list with more than one element is an error whose code, message and
     * details sit at indices 0 to 2, while zero or one element counts as success with EmptyResult.
     * A non-list reply, null included, means the channel never answered.
     */
    @Override
    public final void reply(Object response) {
        boolean isList = response instanceof List;
        EmptyResult emptyResult = EmptyResult.INSTANCE;
        BridgeResult bridgeResult = (BridgeResult) this.target;
        // Only the fallback message differs by kind: 0 names WebView, 1 WebViewClient, 3
        // WebViewPoint, and 2 or any other value X509Certificate.
        switch (this.kind) {
            case 0:
                if (isList) {
                    List list = (List) response;
                    if (list.size() > 1) {
                        bridgeResult.invoke(new ResultUtils(new FailureWrapper(new PigeonError(
                                (String) list.get(0),
                                (String) list.get(1),
                                (String) list.get(2)))));
                        return;
                    } else {
                        bridgeResult.invoke(new ResultUtils(emptyResult));
                        return;
                    }
                }
                // Wrapped as a failure with code channel-error and empty details.
                bridgeResult.invoke(new ResultUtils(new FailureWrapper(new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebView.pigeon_newInstance'.", ""))));
                return;
            case 1:
                if (isList) {
                    List list = (List) response;
                    if (list.size() > 1) {
                        bridgeResult.invoke(new ResultUtils(new FailureWrapper(new PigeonError(
                                (String) list.get(0),
                                (String) list.get(1),
                                (String) list.get(2)))));
                        return;
                    } else {
                        bridgeResult.invoke(new ResultUtils(emptyResult));
                        return;
                    }
                }
                bridgeResult.invoke(new ResultUtils(new FailureWrapper(new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.pigeon_newInstance'.", ""))));
                return;
            case 3:
                if (isList) {
                    List list = (List) response;
                    if (list.size() > 1) {
                        bridgeResult.invoke(new ResultUtils(new FailureWrapper(new PigeonError(
                                (String) list.get(0),
                                (String) list.get(1),
                                (String) list.get(2)))));
                        return;
                    } else {
                        bridgeResult.invoke(new ResultUtils(emptyResult));
                        return;
                    }
                }
                bridgeResult.invoke(new ResultUtils(new FailureWrapper(new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewPoint.pigeon_newInstance'.", ""))));
                return;
            default:
                if (isList) {
                    List list = (List) response;
                    if (list.size() > 1) {
                        bridgeResult.invoke(new ResultUtils(new FailureWrapper(new PigeonError(
                                (String) list.get(0),
                                (String) list.get(1),
                                (String) list.get(2)))));
                        return;
                    } else {
                        bridgeResult.invoke(new ResultUtils(emptyResult));
                        return;
                    }
                }
                bridgeResult.invoke(new ResultUtils(new FailureWrapper(new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.X509Certificate.pigeon_newInstance'.", ""))));
                return;
        }
    }

    /**
     * Dispatches on call.method; names that match no case get notImplemented, and any Exception
     * thrown while handling, including the requirement checks below, is reported as the single
     * quick_share error, so the caller never sees the specific message.
     */
    @Override
    public final void onMethodCall(BridgeCall call, BridgeResult result) {
        ShareController plugin = (ShareController) this.target;
        String method = call.method;
        try {
            // hashCode narrows the choice and equals confirms it, so a colliding name leaves
            // through break to notImplemented.
            switch (method.hashCode()) {
                case -9365712:
                    if (method.equals("consumeNavigation")) {
                        Activity activity = plugin.activityRef.get();
                        String action = null;
                        if (activity != null) {
                            Intent intent = activity.getIntent();
                            if (intent != null) {
                                action = intent.getAction();
                            }
                        }
                        // Answers true once per launch intent carrying the show-quick-shares
                        // action: the action is then reset to MAIN, so a repeat call returns
                        // false.
                        boolean showShares = Equality.areEqual(action, "com.galnerex.mobile.SHOW_QUICK_SHARES");
                        if (showShares && activity != null) {
                            Intent intent = activity.getIntent();
                            if (intent != null) {
                                intent.setAction("android.intent.action.MAIN");
                            }
                        }
                        result.success(Boolean.valueOf(showShares));
                        return;
                    }
                    break;
                case 3322014:
                    if (method.equals("list")) {
                        // Each job becomes a map; missing sent and size read as 0, a missing state
                        // as queued, and hasLink records whether shareUrl is present.
                        Iterable<JSONObject> jobs = ShareJobStore.INSTANCE.listJobs(plugin.context);
                        ArrayList items = new ArrayList<>(ListUtils.sizeOrDefault(jobs));
                        for (JSONObject job : jobs) {
                            String string = job.getString("id");
                            String state = job.optString("state", "queued");
                            // An active job without a running service is reported as paused
                            if (ShareJobStore.ACTIVE_STATES.contains(state)) {
                                if (!QuickShareService.activeServices.keySet().contains(string)) {
                                    state = "paused";
                                }
                            }
                            Pair[] pairs = {new Pair("id", string), new Pair("name", job.optString("name")), new Pair("origin", job.optString("origin")), new Pair("state", state), new Pair("error", job.optString("error", "")), new Pair("sent", job.optLong("sent")), new Pair("size", job.optLong("size")),
                                    new Pair("hasLink", job.has("shareUrl"))};
                            items.add(MapFactory.mapOf(pairs));
                        }
                        result.success(items);
                        return;
                    }
                    break;
                case 1082600804:
                    if (method.equals("recover")) {
                        Context context = plugin.context;
                        // Only whether some job is in an active state matters: one recover start
                        // covers all of them, and none starts when no job is active.
                        Iterator it = ShareJobStore.INSTANCE.listJobs(context).iterator();
                        JSONObject activeJob = null;
                        while (it.hasNext()) {
                            JSONObject job = (JSONObject) it.next();
                            if (ShareJobStore.ACTIVE_STATES.contains(job.optString("state"))) {
                                activeJob = job;
                                break;
                            }
                        }
                        if (activeJob != null) {
                            QuickShareLauncher.start(context, null, null, null, null, "recover", 30);
                        }
                        result.success(null);
                        return;
                    }
                    break;
                case 1272354024:
                    if (method.equals("notifications")) {
                        Activity activity = plugin.activityRef.get();
                        // A missing activity throws, which the catch turns into the generic error.
                        if (activity == null) {
                            throw new IllegalStateException("Activity unavailable");
                        }
                        // Below API 33, or with the permission already held, the answer is true at
                        // once.
                        if (Build.VERSION.SDK_INT >= 33 && activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                            // A second request while one is pending answers false rather than
                            // replacing the stored result.
                            if (plugin.pendingPermissionCallback != null) {
                                result.success(Boolean.FALSE);
                                return;
                            }
                            // The result is stored before the request and not answered here; it
                            // waits in pendingPermissionCallback under request code 7046.
                            plugin.pendingPermissionCallback = result;
                            activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 7046);
                            return;
                        }
                        result.success(Boolean.TRUE);
                        return;
                    }
                    break;
                case -1367724422:
                case -1268784659:
                case 108405416:
                case 109400031:
                    // Four actions share one body, and each needs a job id.
                    if (method.equals("cancel") || method.equals("forget")
                            || method.equals("retry") || method.equals("share")) {
                        String id = (String) call.argument("id");
                        // Only 8-4-4-4-12 hex UUID text passes; a null id makes matcher throw,
                        // which also ends in the generic error.
                        Pattern pattern = Pattern.compile("[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}");
                        if (!pattern.matcher(id).matches()) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        // Round-tripping through UUID lowercases the hex, e.g.
                        // ABCDEF01-0000-0000-0000-000000000000 becomes
                        // abcdef01-0000-0000-0000-000000000000, so store lookups use one spelling.
                        String uuid = UUID.fromString(id).toString();
                        ShareJobStore shareJobStore = ShareJobStore.INSTANCE;
                        Context context = plugin.context;
                        JSONObject job = shareJobStore.loadJob(context, uuid);
                        if (job == null) {
                            throw new IllegalStateException("任务不存在");
                        }
                        // Three paths follow: forget deletes a finished job, cancel or a retry of
                        // an already cancel-requested job records the cancel, and share or any
                        // other retry runs the job.
                        if (!method.equals("forget")) {
                            if (!method.equals("cancel") && (!method.equals("retry") || !job.optBoolean("cancelRequested"))) {
                                // A camera job that is not cached and whose cache file length
                                // differs from size is fetched again from the camera; e.g. size
                                // 5000 with a 3000-byte or missing file (length 0) re-imports,
                                // while a 5000-byte file goes straight to the launcher.
                                if (method.equals("retry") && Equality.areEqual(job.getString("source"), "camera") && !job.optBoolean("cached") && ShareJobStore.cacheFile(context, uuid).length() != job.getLong("size")) {
                                    JSONObject request = new JSONObject();
                                    // Only these six fields are copied into the import request; a
                                    // missing key makes job.get throw.
                                    for (String key : ListUtils.listOf(new String[]{"id", "cameraMac", "cameraPath", "size", "width", "height"})) {
                                        request.put(key, job.get(key));
                                    }
                                    // The result is handed to the camera bridge and not answered
                                    // here.
                                    plugin.cameraBridge.startWirelessImport(result, job.getString("origin"), request.toString());
                                    return;
                                }
                                // The result goes into the receiver instead of being answered
                                // here; share starts the launcher with the share action and retry
                                // with run.
                                QuickShareLauncher.start(context, null, uuid, null, new QuickShareResultReceiver(result, plugin, plugin.handler, 0), method.equals("share") ? "share" : "run", 10);
                                return;
                            }
                            // The job is updated through PacketFormatter(26) in the store; a
                            // launcher start follows only when no service holds this id, and the
                            // caller gets null either way.
                            shareJobStore.update(context, uuid, new PacketFormatter(26));
                            if (!QuickShareService.activeServices.keySet().contains(uuid)) {
                                QuickShareLauncher.start(context, null, uuid, null, null, null, 58);
                            }
                            result.success(null);
                            return;
                        }
                        // Forget is refused while a service runs this job, or when its state is
                        // not one of the five finished states listed below.
                        if (QuickShareService.activeServices.keySet().contains(uuid)) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        if (!CollectionUtils.setOf(new String[]{"account_mismatch", "unavailable", "cancelled", "expired", "failed"}).contains(job.optString("state"))) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        // Both deletions run under the store object's monitor; a cache file that
                        // exists but cannot be deleted aborts before the job file goes, while the
                        // job file's own delete result is ignored.
                        synchronized (shareJobStore) {
                            File file = ShareJobStore.cacheFile(context, uuid);
                            if (file.exists() && !file.delete()) {
                                throw new IllegalStateException("无法清理本机缓存");
                            }
                            ShareJobStore.jobFile(context, uuid).delete();
                        }
                        result.success(null);
                        return;
                    }
                    break;
                case -1450984815:
                    if (method.equals("pickPhoto")) {
                        // Only one pick may be outstanding; a second call while one is pending
                        // throws and ends as the generic error.
                        if (plugin.pendingPickCallback != null) {
                            throw new IllegalStateException("Check failed.");
                        }
                        Activity activity = plugin.activityRef.get();
                        // Forces a NullPointerException when the activity is gone, which the catch
                        // reports as the generic error.
                        activity.getClass();
                        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                        intent.addCategory("android.intent.category.OPENABLE");
                        intent.setType("image/jpeg");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                        activity.startActivityForResult(intent, 7045);
                        // Stored after startActivityForResult, so a launch that throws leaves no
                        // pending pick behind; the result waits under request code 7045.
                        plugin.pendingPickCallback = result;
                        return;
                    }
                    break;
                case -1590847447:
                    if (method.equals("startLocal")) {
                        // The origin argument is normalized with whether the app is flagged
                        // debuggable passed in.
                        String origin = StringUtils.normalizeOrigin((String) call.argument("origin"), (plugin.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                        Uri uri = Uri.parse((String) call.argument("uri"));
                        // The URI must be granted either through uriAccess or by being listed in
                        // knownUris.
                        if (!(Boolean) plugin.uriAccess.invoke(uri) && !plugin.knownUris.contains(uri.toString())) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        // The share runs on plugin.executor; result travels with the task and is
                        // not answered on this thread.
                        LocalShareTask task = new LocalShareTask(plugin, uri, origin, result, 1);
                        plugin.executor.execute(new TaskRunnable(task, plugin, result, 11));
                        return;
                    }
                    break;
            }
            // Reached only through a break: an unknown name, or a hash match whose equals check
            // failed.
            result.notImplemented();
        } catch (Exception unused) {
            result.error("quick_share", "无法启动分享，请检查照片、通知权限或相机状态", null);
        }
    }
}
