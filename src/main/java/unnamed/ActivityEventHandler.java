/*
 * Routes a result handed to this callback back into MainActivity, with the action picked by the
 * kind fixed at construction. Each branch casts the result to ResultPayload and calls getClass on
 * it, so a null result throws NullPointerException before any work is done. Only kind 1 reads the
 * payload's Intent. The other kinds act on state held by the activity itself.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import dev.ellenex.osmosis.ui.MainActivity;

/**
 * Handles activity results for MainActivity. Kind 1 applies a media item result, 2 resumes a
 * Bluetooth scan, and any other kind refreshes the media list.
 */
public final class ActivityEventHandler implements ResultHandler {
   public final int kind;
   public final MainActivity activity;

   @Override
   public final void handle(final Object result) {
      switch(this.kind) {
      case 1:
         final ResultPayload activityResult = (ResultPayload)result;
         activityResult.getClass();
         final Intent data = activityResult.data;
         if (data != null) {
            final MediaGroupAdapter mediaGroup = this.activity.adapter;
            if (mediaGroup != null) {
               final String path = data.getStringExtra("path");
               if (path != null) {
                  final MediaItem item = mediaGroup.findItem(path);
                  if (item != null) {
                     final boolean queued = data.getBooleanExtra("queued", false);
                     final long trimStart = data.getLongExtra("trim_start", -1L);
                     final long trimEnd = data.getLongExtra("trim_end", -1L);
                     final String selectedPath = data.getStringExtra("group_sel_path");
                     MediaItem clone;
                     if (selectedPath != null) {
                        String selectedThumb = data.getStringExtra("group_sel_thumb");
                        // A selection that arrives without its own thumbnail keeps the thumb of
                        // the item found by path.
                        if (selectedThumb == null) {
                           selectedThumb = item.thumb;
                        }
                        clone = item.withPath(selectedPath, selectedThumb);
                     } else {
                        clone = null;
                     }
                     // A TrimRange is passed only when the start is non-negative and the end is
                     // past it. For example, 2000 and 9000 give a range, while 5000 and 5000, or a
                     // missing start read as -1, give null. The clone stays null unless a
                     // group_sel_path extra was sent.
                     mediaGroup.setEntry(path, queued, trimStart >= 0L && trimEnd > trimStart ? new TrimRange(trimStart, trimEnd) : null, clone);
                  }
               }
            }
         }
         break;
      case 2:
         final ResultPayload bluetoothResult = (ResultPayload)result;
         bluetoothResult.getClass();
         final BluetoothAdapter bluetoothAdapter = this.activity.bluetoothAdapter;
         if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            MainActivity.showStatus("Bluetooth still off \u2014 tap Rescan once it's on.");
         } else {
            final Pair pendingRescan = this.activity.pendingRescan;
            if (pendingRescan != null) {
               final boolean booleanValue = (Boolean)pendingRescan.first;
               final String name = (String)pendingRescan.second;
               // The pending request is cleared before startScan so it runs once. When Bluetooth
               // is still off, it stays in place for a later attempt.
               this.activity.pendingRescan = null;
               this.activity.startScan(name, booleanValue);
            }
         }
         break;
      default:
         final ResultPayload refreshResult = (ResultPayload)result;
         refreshResult.getClass();
         this.activity.refresh();
      }
   }

   public ActivityEventHandler(int kind, MainActivity activity) {
      this.kind = kind;
      this.activity = activity;
   }


}
