/*
 * Runs one of fifteen small tasks, picked by an integer kind, on whatever thread calls run, with
 * three untyped arguments that each branch casts to the types it needs. The tasks load EmojiCompat
 * font metadata, fetch and decode camera thumbnails, hand results back to UI handlers, merge paged
 * or deleted media into an adapter, open previews and shares, and forward WebView callbacks to
 * Dart over Pigeon channels. Some kinds chain: kind 1 posts kind 2 to the image view, and kind 7
 * posts kind 9 to the host handler. Arguments must be passed in the order and types the chosen
 * branch casts to, or it fails with ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galnerex.galnerex_mobile.MainActivity;
import com.galnerex.galnerex_mobile.R;

import dev.ellenex.osmosis.ui.MediaPreviewActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.collections.ArraysKt;

import org.json.JSONObject;

/**
 * Runs one of several small tasks, chosen by {@code kind}, with up to three arguments.
 */
public final class TaskRunnable implements Runnable {
  /**
   * Selects the branch in run; any value without its own case, 14 included, runs the default
   * requestLoading forwarding.
   */
  private final int kind;

  /**
   * Meaning depends on kind, and nothing is checked until run casts it.
   */
  private final Object firstArg;
  private final Object secondArg;
  private final Object thirdArg;

  /**
   * kind comes last, as in new TaskRunnable(imageView, path, bitmap, 2) built by kind 1.
   */
  public TaskRunnable(Object firstArg, Object secondArg, Object thirdArg, int kind) {
    this.kind = kind;
    this.firstArg = firstArg;
    this.secondArg = secondArg;
    this.thirdArg = thirdArg;
  }

  @Override
  public final void run() {
    // Every throwable leaving a branch, checked I/O exceptions included, is rethrown unchanged
    // through sneakyThrow.
    try {
      switch (kind) {
        case 0: {
          // Loads the EmojiCompat font metadata on the background executor
          CodedWriter loader = (CodedWriter) firstArg;
          Equality callback = (Equality) secondArg;
          ThreadPoolExecutor executor = (ThreadPoolExecutor) thirdArg;
          try {
            // A null config throws inside the inner try, so it ends in onFailed like any other
            // failure.
            EmojiConfig config = EmojiConfigFactory.create((Context) loader.value);
            if (config == null) {
              throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }
            FontMetadataLoader metadataLoader = config.metadataLoader;
            // The executor is stored under the loader's lock before load is called, so load
            // already sees it.
            synchronized (metadataLoader.lock) {
              metadataLoader.executor = executor;
            }
            config.metadataLoader.load(new ShutdownCallback(callback, executor));
          } catch (Throwable t) {
            // Failure is reported first, then the executor is shut down so it does not outlive the
            // failed load.
            callback.onFailed(t);
            executor.shutdown();
          }
          return;
        }

        case 1: {
          final String path = (String) firstArg;

          // Thumbnail sources, in order:
          // 1: exif:<path> — GET the first 64 KiB of http://<host>/<path> and take the JPEG embedded in its APP1/Exif segment
          // 2: otherwise a direct download of <path>
          // 3: .scr → .thm sibling

          ImageView imageView = (ImageView) thirdArg;

          ThumbnailStore thumbnailStore = (ThumbnailStore) secondArg;
          byte[] data;
          HttpFetcher httpFetcher = thumbnailStore.fetcher;
          // Strips the five-character prefix, so "exif:DCIM/a.scr" gives "DCIM/a.scr"; the .scr
          // fallback below also uses this form.
          final String relative = path.startsWith("exif:") ? path.substring(5) : path;
          if (Strings.startsWith(path, "exif:")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(Strings.concat("http://", httpFetcher.host, relative)).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("GET");
            // Range bytes=start-end (inclusive) — first 65536 bytes
            connection.setRequestProperty("Range", "bytes=0-65535");
            byte[] body = null;
            try {
              int code = connection.getResponseCode();
              // Both 200 and 206 Partial Content pass; any other status leaves body null.
              if (200 <= code && code < 300) {
                try (InputStream in = connection.getInputStream()) {
                  body = MediaStoreQuery.readBytes(in);
                }
              }
            } catch (Exception e) {
              // Any read or connect error counts the same as no body.
              body = null;
            } finally {
              connection.disconnect();
            }
            // The body must open with FF D8, the JPEG start-of-image marker, or no Exif thumbnail
            // is looked for.
            if (body == null || body.length < 4
                || (body[0] & 0xff) != 0xff
                || (body[1] & 0xff) != 0xd8) {
              data = null;
            } else {
              data = null;
              // Scanning starts after the two start-of-image bytes.
              int pos = 2;
              // Four bytes are needed: marker, tag and a two-byte length.
              outer: while (pos + 4 <= body.length) {
                // Bytes other than FF are skipped one at a time until the next marker.
                if ((body[pos] & 0xff) != 0xff) { pos++; continue; }
                int tag = body[pos + 1] & 0xff;
                // SOI, TEM and RST0–RST7 have no length field, so only their two marker bytes are
                // skipped.
                if (tag == 0xd8 || tag == 0x01 || (0xd0 <= tag && tag <= 0xd7)) { pos += 2; continue; }
                // Start-of-scan or end-of-image stops the search, since no header segments follow
                // them.
                if (tag == 0xda || tag == 0xd9) break;
                // Big-endian length that counts its own two bytes but not the marker; FF E1 12 34
                // gives 4660, so the next marker sits at pos + 2 + 4660.
                int len = ((body[pos + 2] & 0xff) << 8) | (body[pos + 3] & 0xff);
                // A length below 2 cannot even cover the length field, so the segment data is
                // treated as corrupt.
                if (len < 2) break;
                if (tag == 0xe1) {
                  // Clamped because a segment may run past the 64 KiB that was fetched.
                  int scanEnd = Math.min(pos + 2 + len, body.length);
                  int soi = -1;
                  // The embedded JPEG starts at the first FF D8 after the length field.
                  for (int i = pos + 4; i < scanEnd - 1; i++) {
                    if ((body[i] & 0xff) == 0xff && (body[i + 1] & 0xff) == 0xd8) { soi = i; break; }
                  }
                  if (soi >= 0) {
                    // Searching backwards takes the last FF D9 in the segment, so the copy ends at
                    // the embedded image's end marker; with soi 100 and FF D9 at 5000 it copies
                    // bytes 100 to 5001.
                    for (int i = scanEnd - 2; i > soi; i--) {
                      if ((body[i] & 0xff) == 0xff && (body[i + 1] & 0xff) == 0xd9) {
                        data = ArraysKt.copyOfRange(body, soi, i + 2);
                        break outer;
                      }
                    }
                  }
                }
                // Segments that are not APP1, or hold no complete embedded JPEG, are skipped
                // whole.
                pos += 2 + len;
              }
            }
          } else {
            // Non-Exif paths are fetched in full using the path as given.
            data = httpFetcher.download(path);
          }
          // Runs after either branch yields nothing; "exif:a/b.scr" falls back to "a/b.thm".
          if (data == null && path.endsWith(".scr")) {
            data = thumbnailStore.fetcher.download(StringSplitter.removeSuffix(relative, ".scr") + ".thm");
          }
          Bitmap bitmap = null;
          if (data != null) {
            Object decoded;
            // decodeByteArray returns null for undecodable data, and a thrown error is wrapped, so
            // both end as a null bitmap.
            try { decoded = BitmapFactory.decodeByteArray(data, 0, data.length); }
            catch (Throwable t) { decoded = new FailureWrapper(t); }
            bitmap = (decoded instanceof FailureWrapper) ? null : (Bitmap) decoded;
          }
          // Log the first bytes of the first thumbnail that fails to decode
          if (bitmap == null && data != null && !thumbnailStore.hexDumpLogged) {
            // The flag is set before logging, so each store logs at most one dump.
            thumbnailStore.hexDumpLogged = true;
            String hex;
            // Holds the first 16 bytes when there are more, otherwise every byte, with shared
            // instances for zero or one byte.
            Collection list = data.length > 16
                ? new ArrayList<Byte>(16)
                : (data.length == 0 ? EmptyList.INSTANCE : (data.length == 1 ? Equality.listOf(data[0]) : new ArrayList<Byte>(data.length)));
            if (data.length > 16) {
              int c = 0;
              for (byte b : data) { list.add(b); if (++c == 16) break; }
            } else if (data.length > 1) for (byte b : data) list.add(b);
            hex = CollectionUtils.joinToString(list, "", null, null, new PacketFormatter(15), 30);
            thumbnailStore.logger.invoke("thumb: " + data.length + "B did not decode; head=" + hex + " (path=" + path + ")");
          }
          if (bitmap != null) {
            // Only decoded bitmaps are cached, keyed by the full path including any "exif:"
            // prefix.
            thumbnailStore.cache.put(path, bitmap);
            // The view update is posted as kind 2 with the path, so it can check the view still
            // wants this image.
            imageView.post(new TaskRunnable(imageView, path, bitmap, 2));
          }
          return;
        }

        case 2: {
          ImageView imageView = (ImageView) firstArg;
          String path = (String) secondArg;
          Bitmap bitmap = (Bitmap) thirdArg;
          // The view may have been rebound to another path since the fetch began; a stale bitmap
          // is dropped.
          if (Equality.areEqual(imageView.getTag(), path)) imageView.setImageBitmap(bitmap);
          return;
        }

        case 3: {
          // Run the task here, then post its result or error to the main handler
          Supplier task = (Supplier) firstArg;
          // The task itself runs on the calling thread; only the outcome goes to the main handler.
          Handler h = ((MainActivity) secondArg).mainHandler;
          BridgeResult continuation = (BridgeResult) thirdArg;
          Object result;
          try {
            result = task.create();
            // Success goes as dispatch kind 4, failure as kind 5; an Error is not caught here, so
            // nothing is posted for it.
            h.post(new ArgumentDispatchRunnable(continuation, 4, result));
          } catch (Exception error) {
            h.post(new ArgumentDispatchRunnable(continuation, 5, error));
          }
          return;
        }

        case 4: {
          // Older media loaded: splice into adapter, fade out the spinner
          dev.ellenex.osmosis.ui.MainActivity activity = (dev.ellenex.osmosis.ui.MainActivity) firstArg;
          List<MediaItem> loaded = (List<MediaItem>) secondArg;
          CameraLink link = (CameraLink) thirdArg;

          MediaGroupAdapter a = activity.adapter;
          // A null adapter or empty page skips the merge, but the spinner and flags below are
          // still handled.
          if (a != null && !loaded.isEmpty()) {
            a.items.addAll(loaded);
            ArrayList<MediaItem> all = a.items;
            java.util.Comparator<MediaItem> order = new DateComparator(11);
            // New items are appended and the whole list re-sorted with DateComparator(11), so
            // older items land in place; one item needs no sort.
            if (all.size() > 1) Collections.sort(all, order);
            a.updateRows(a.buildRows());
          }

          // Hide spinner
          View spinner = activity.findViewById(R.id.loadMoreSpinner);
          if (spinner != null) {
            ViewPropertyAnimator animator = spinner.animate();
            // Every step of the chain is null-checked; after the 180 ms fade, MainActivityRunnable
            // kind 1 runs as the end action.
            if (animator != null) { ViewPropertyAnimator faded = animator.alpha(0f); if (faded != null) { ViewPropertyAnimator timed = faded.setDuration(180); if (timed != null) { ViewPropertyAnimator chained = timed.withEndAction(new MainActivityRunnable(activity, 1, false)); if (chained != null) { chained.start(); } } } }
          }

          if (!loaded.isEmpty()) {
            // The total is the adapter's size after the merge, or 0 without an adapter.
            dev.ellenex.osmosis.ui.MainActivity.log("Loaded "
                + loaded.size() + " older (" + (a != null ? a.items.size() : 0) + " total)");
          } else {
            dev.ellenex.osmosis.ui.MainActivity.log("No more media to load.");
          }

          // Allow the next load
          activity.loadingMore = false;
          // Schedule another load after 400 ms if one is still wanted
          if (activity.pendingLoadMore && link.running) {
            activity.handler.postDelayed(new MainActivityRunnable(activity, 2, false), 400);
          }
          return;
        }

        case 5: {
          Integer status = (Integer) firstArg;
          dev.ellenex.osmosis.ui.MainActivity host = (dev.ellenex.osmosis.ui.MainActivity) secondArg;
          List<MediaItem> files = (List<MediaItem>) thirdArg;
          // The "deleting" bar goes once the camera answered (or did not).
          new MainActivityRunnable(host, 16, false).run();
          // Only status 0 means success; null means no answer, and any other value is logged as
          // four hex digits, 1 giving "0x0001".
          if (status != null && status.intValue() == 0) {
            dev.ellenex.osmosis.ui.MainActivity.log("DELETE OK (status 0x0000): " + files.size() + " files");
            host.toast(host.getString(R.string.bulk_deleted, Integer.valueOf(files.size())));
            ArrayList<String> deleted = new ArrayList<>(ListUtils.sizeOrDefault(files));
            Iterator<MediaItem> items = files.iterator();
            while (items.hasNext()) {
              deleted.add(items.next().name);
            }
            // A set makes the name checks below constant-time and drops duplicate names.
            Set<String> deletedNames = CollectionUtils.toSet(deleted);
            MediaGroupAdapter a = host.adapter;
            if (a != null) {
              // Every item whose name was deleted is removed, including several items sharing one
              // name.
              a.removeNames(deletedNames);
              ArrayList<MediaItem> remaining = new ArrayList<>();
              Iterable<MediaItem> iterable = CollectionUtils.toList(a.items);
              for (MediaItem mediaItem : iterable) {
                if (!deletedNames.contains(mediaItem.name)) {
                  remaining.add(mediaItem);
                }
              }
              host.setItems(remaining, true);
            }
          } else if (status == null) {
            dev.ellenex.osmosis.ui.MainActivity.log("DELETE: no response (timeout / no session).");
            host.toast(host.getString(R.string.delete_no_response));
          } else {
            dev.ellenex.osmosis.ui.MainActivity.log(String.format("DELETE failed: status 0x%04x for %d files", status, files.size()));
            host.toast(host.getString(R.string.delete_failed, status));
          }
          return;
        }

        case 6: {
          dev.ellenex.osmosis.ui.MainActivity host = (dev.ellenex.osmosis.ui.MainActivity) firstArg;
          String path = (String) secondArg;
          String format = (String) thirdArg;
          // Hands the path and format straight to the host.
          host.openFile(path, format);
          return;
        }

        case 7: {
          // Resolve the item's group via CameraLink, falling back to the item alone, then show it on the main thread

          dev.ellenex.osmosis.ui.MainActivity host = (dev.ellenex.osmosis.ui.MainActivity) firstArg;
          CameraLink link = (CameraLink) secondArg;
          MediaItem item = (MediaItem) thirdArg;
          Object r;
          try {
            // A thrown error is wrapped instead of aborting, so the item can still be shown.
            r = link.receive(item);
          } catch (Throwable t) {
            r = new FailureWrapper(t);
          }
          List<MediaItem> info =
              (List<MediaItem>) (ResultUtils.exceptionOrNull(r) != null ? Equality.listOf(item) : r);
          // Showing happens as kind 9 on the host handler.
          host.handler.post(new TaskRunnable(host, item, info, 9));
          return;
        }

        case 8: {
          dev.ellenex.osmosis.ui.MainActivity host = (dev.ellenex.osmosis.ui.MainActivity) firstArg;
          MediaItem item = (MediaItem) secondArg;
          ResultReceiver prefetch = (ResultReceiver) thirdArg;
          // A destroyed or finishing host cannot open the preview, so the receiver gets result
          // code 2 with no bundle instead.
          if (host.isDestroyed() || host.isFinishing()) {
            prefetch.send(2, null);
          } else {
            host.openPreview(item, prefetch);
          }
          return;
        }

        case 9: {
          dev.ellenex.osmosis.ui.MainActivity host = (dev.ellenex.osmosis.ui.MainActivity) firstArg;
          MediaItem item = (MediaItem) secondArg;
          List<MediaItem> info = (List<MediaItem>) thirdArg;
          host.showGroup(item, info);
          return;
        }

        case 10: {
          MediaPreviewActivity activity = (MediaPreviewActivity) firstArg;
          String type = (String) secondArg;
          Uri uri = (Uri) thirdArg;
          // A null uri records the type as unavailable; both maps are updated before
          // updatePreviews reads them.
          activity.previewAvailable.put(type, uri != null);
          activity.previewUris.put(type, uri);
          activity.updatePreviews();
          return;
        }

        case 11: {
          LocalShareTask service = (LocalShareTask) firstArg;
          ShareController manager = (ShareController) secondArg;
          BridgeResult continuation = (BridgeResult) thirdArg;
          try {
            // Only a thrown Exception is reported here, as CompletionRunnable kind 15 posted on
            // the manager's handler.
            service.execute();
          } catch (Exception e) {
            manager.handler.post(new CompletionRunnable(15, continuation));
          }
          return;
        }

        case 12: {
          ShareController manager = (ShareController) firstArg;
          JSONObject options = (JSONObject) secondArg;
          BridgeResult continuation = (BridgeResult) thirdArg;
          try {
            QuickShareLauncher.start(manager.context, options, null, null,
                new QuickShareResultReceiver(continuation, manager, manager.handler, 0), null, 44);
          } catch (Exception e) {
            // Any launch failure is reported to the continuation with code "quick_share", a fixed
            // message and no details.
            continuation.error("quick_share",
                "系统暂时不允许后台分享，请返回应用重试", null);
          }
          return;
        }

        case 13: {
          // Forwards onReceivedClientCertRequest to Dart over the Pigeon message channel
          WebViewClientHost client = (WebViewClientHost) firstArg;
          WebView webView = (WebView) secondArg;
          ClientCertRequest request = (ClientCertRequest) thirdArg;
          // Receives the result only when the client is not registered.
          ReplyCallback callback = new ReplyCallback(0);

          ApiContext manager = client.api.apiContext;
          // An unregistered client sends no message; the callback gets a failed result carrying a
          // missing-instance PigeonError.
          if (!manager.instanceManager.containsInstance(client)) callback.invoke(new ResultUtils(new FailureWrapper(new PigeonError("missing-instance-error", "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.", ""))));
          else {
            // Arguments go in the order client, webView, request, and the reply is routed through
            // ReplyCallback kind 9 to the callback.
            new ApkLogger(manager.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest", manager.getCodec(), null).send(ListUtils.listOf(client, webView, request), new ReplyCallback(9, callback));
          }
          return;
        }

        default: {
          // Forwards requestLoading to Dart over the Pigeon message channel
          WebViewClientHost client = (WebViewClientHost) firstArg;
          WebView webView = (WebView) secondArg;
          WebResourceRequest request = (WebResourceRequest) thirdArg;
          ReplyCallback callback = new ReplyCallback(0);

          ApiContext manager = client.api.apiContext;
          // Same check as kind 13, with the error naming requestLoading.
          if (!manager.instanceManager.containsInstance(client)) callback.invoke(new ResultUtils(new FailureWrapper(new PigeonError("missing-instance-error", "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.", ""))));
          else {
            // Same as kind 13 but on the requestLoading channel, replying through ReplyCallback
            // kind 10.
            new ApkLogger(manager.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading", manager.getCodec(), null).send(ListUtils.listOf(client, webView, request), new ReplyCallback(10, callback));
          }
          return;
        }
      }
    } catch (Throwable thrown) {
      // sneakyThrow never returns; the throw keyword only satisfies the compiler.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows any throwable unchanged, checked ones included
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at run time, so the original throwable is thrown as is, checked or
    // not, without wrapping.
    throw (T) thrown;
  }
}
