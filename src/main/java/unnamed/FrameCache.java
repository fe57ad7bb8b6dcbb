/*
 * Stores frame bitmaps keyed by a millisecond timestamp, split into a permanent map and an
 * on-demand map that is bounded by an insertion-order queue. put picks the map from the request's
 * onDemand flag. get checks the permanent map before the on-demand one. clear empties both maps
 * and resets the last requested time to -1. The on-demand map and its queue change together under
 * the queue's lock, so their contents stay matched.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.LinkedBlockingDeque;

// Caches frame bitmaps by time; evictable frames go to a cache that keeps only the 16 most recently added
public final class FrameCache {
  public final PacketFormatter source;
  public final Handler handler;
  public final LinkedBlockingDeque<FrameRequest> pending;
  public final ConcurrentSkipListMap bitmaps;
  public final ConcurrentSkipListMap evictable;
  public final ArrayDeque evictionOrder;
  public volatile boolean active;
  public volatile long lastRequestedTime;

  public FrameCache(PacketFormatter source) {
    this.source = source;
    this.handler = new Handler(Looper.getMainLooper());
    this.pending = new LinkedBlockingDeque<>();
    this.bitmaps = new ConcurrentSkipListMap();
    this.evictable = new ConcurrentSkipListMap();
    this.evictionOrder = new ArrayDeque();
    this.active = true;
    this.lastRequestedTime = -1L;
  }

  // Returns the entry whose key is closest to the given time; ties go to the earlier entry.
  public static Pair nearestEntry(ConcurrentSkipListMap map, long key) {
    // Either floor or ceiling may be null; when both are present, the smaller distance wins. For
    // example, keys 100 and 200 with key 150 give distances of 50 and 50, so 100 is returned. An
    // empty map returns null.
    Map.Entry floor = map.floorEntry(key);
    Map.Entry ceiling = map.ceilingEntry(key);
    Map.Entry nearest = floor != null && ceiling != null ? (key - ((Number) floor.getKey()).longValue() <= ((Number) ceiling.getKey()).longValue() - key ? floor : ceiling) : (floor != null ? floor : ceiling);
    return nearest == null ? null : new Pair(nearest.getKey(), nearest.getValue());
  }

  public final Bitmap get(long timeMs) {
    Bitmap bitmap = (Bitmap) bitmaps.get(timeMs);
    return bitmap == null ? (Bitmap) evictable.get(timeMs) : bitmap;
  }

  public final void clear() {
    active = true;
    pending.clear();
    bitmaps.clear();
    synchronized (evictionOrder) {
      evictable.clear();
      evictionOrder.clear();
    }

    lastRequestedTime = -1L;
  }

  public final void put(FrameRequest request, Bitmap bitmap) {
    if (!request.onDemand) {
      bitmaps.put(request.timeMs, bitmap);
    } else {
      synchronized (evictionOrder) {
        evictable.put(request.timeMs, bitmap);
        evictionOrder.addLast(request.timeMs);

        // On the seventeenth on-demand put, the oldest timestamp is dropped from both the queue
        // and the map, which leaves 16.
        while (evictionOrder.size() > 16) {
          evictable.remove(evictionOrder.removeFirst());
        }
      }
    }
  }
}
