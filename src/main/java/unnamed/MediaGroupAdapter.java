/*
 * Turns a list of media items into grid rows with date headers and tracks a selection over them.
 * The constructor sorts the items once and calls buildRows, which filters by unread state and by
 * video mode and adds a HeaderRow whenever the day key changes. bindCell fills cells from rows,
 * and a tap either toggles selection through setEntry or goes to selector. Selection lives in
 * entries, with itemsByKey caching items and findItem as a fallback. Each selection change
 * notifies one row when it is shown, or the whole list otherwise, then listener. updateRows swaps
 * in new rows and sends coalesced insert, remove, move and change notifications.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnerex.galnerex_mobile.R;

import dev.ellenex.osmosis.ui.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MediaGroupAdapter extends BaseRowModel {
    public final MainActivity activity;
    public final ThumbnailStore source;
    public final QuickShareClient store;
    public final NextFunction selector;
    public final NextFunction callbacks;
    public final String[] monthNames;
    /**
     * All items, sorted once in the constructor. rows is rebuilt from this list, and findItem
     * searches it, so it still has items hidden by the filters.
     */
    public final ArrayList items;
    /**
     * When true, buildRows keeps only items flagged unread, before filterMode is applied.
     */
    public boolean onlyUnread;
    public FilterMode filterMode;
    /**
     * Selected item ids mapped to their ItemValue, which may be null. Insertion order is kept, and
     * getEntryPairs returns pairs in that order.
     */
    public final LinkedHashMap entries;
    /**
     * Optional cache of the MediaItem for a selected id; a missing entry makes lookups fall back
     * to a linear findItem search.
     */
    public final HashMap itemsByKey;
    /**
     * Current HeaderRow and ItemRow list that view positions refer to; it holds the shared empty
     * list until buildRows first runs.
     */
    public List rows;

    public ChangeListener listener;
    /**
     * While true, a tap toggles the item's selection instead of passing it to selector. It is read
     * when the tap happens, so changing it needs no rebind.
     */
    public boolean dirty;

    public MediaGroupAdapter(MainActivity activity, List initialItems, ThumbnailStore source, QuickShareClient store, NextFunction selector, NextFunction downloadCallback) {
        this.activity = activity;
        this.source = source;
        this.store = store;
        this.selector = selector;
        this.callbacks = downloadCallback;
        this.monthNames = activity.getResources().getStringArray(R.array.month_abbreviations);
        this.items = new ArrayList(initialItems);
        this.filterMode = FilterMode.ALL;
        this.entries = new LinkedHashMap();
        this.itemsByKey = new HashMap();
        this.rows = EmptyList.INSTANCE;
        DateComparator comparator = new DateComparator(11);
        if (this.items.size() > 1) {
            Collections.sort(this.items, comparator);
        }
        this.rows = buildRows();
    }

    /**
     * Builds the zero-padded yyyyMMdd key from year, month and day of month, matching the keys
     * buildRows makes. Calendar months count from 0, hence the + 1.
     */
    public static String formatDateKey(Calendar calendar) {
        return String.format("%04d%02d%02d", Arrays.copyOf(new Object[]{calendar.get(1), calendar.get(2) + 1, calendar.get(5)}, 3));
    }

    public final ArrayList buildRows() {
        ArrayList result = new ArrayList(this.items.size() + 16);
        // Key of the last header written. It starts null, so the first shown item always gets a
        // header, even when its key is empty.
        String currentDate = null;

        for (Object element : this.items) {
            MediaItem item = (MediaItem) element;
            boolean shouldLog;
            if (this.onlyUnread && !item.unread) {
                shouldLog = false;
            } else {
                // Ordinal 0 keeps everything, 1 keeps non-videos and 2 keeps only videos; any
                // other ordinal throws IllegalModeException.
                switch (this.filterMode.ordinal()) {
                    case 0:
                        shouldLog = true;
                        break;
                    case 1:
                        if (!item.isVideo()) {
                            shouldLog = true;
                        } else {
                            shouldLog = false;
                        }
                        break;
                    case 2:
                        shouldLog = item.isVideo();
                        break;
                    default:
                        throw new IllegalModeException();
                }
            }

            if (shouldLog) {
                String key;
                String date = item.dateText;
                // A dateText of eight or more characters wins, and its first eight are taken as
                // the yyyyMMdd key; shorter text falls back to the timestamp.
                if (date.length() < 8) {
                    date = null;
                }

                if (date != null) {
                    key = date.substring(0, 8);
                } else {
                    Number number = item.timestamp;
                    // The timestamp counts seconds, multiplied by 1000 for Date, and is used only
                    // when positive. It is formatted in the default time zone with US digits. With
                    // neither source the key is empty.
                    if (number.longValue() <= 0L) {
                        number = null;
                    }
                    if (number != null) {
                        Locale locale = Locale.US;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", locale);
                        key = sdf.format(new Date(number.longValue() * 1000));
                    } else {
                        key = null;
                    }
                    if (key == null) {
                        key = "";
                    }
                }

                // A header is added whenever the key differs from the previous shown item's key,
                // so one day forms a single group only if the sort keeps its items adjacent.
                if (!key.equals(currentDate)) {
                    String displayDate;
                    // Any key that is not exactly eight characters, the empty key included, is
                    // shown as the unknown-date text.
                    if (key.length() != 8) {
                        displayDate = activity.getString(R.string.date_unknown);
                    } else {
                        Calendar cal = Calendar.getInstance();
                        String today = formatDateKey(cal);
                        // Field 6 is DAY_OF_YEAR, so this steps back one day, across month and
                        // year ends, to get the yesterday key.
                        cal.add(6, -1);
                        String yesterday = formatDateKey(cal);

                        if (key.equals(today)) {
                            displayDate = activity.getString(R.string.today);
                        } else if (key.equals(yesterday)) {
                            displayDate = activity.getString(R.string.yesterday);
                        } else {
                            // Other days show the day, month name and year from the key. The loop
                            // below drops leading zeros from the two-digit day, so "05" becomes
                            // "5"; an all-zero day leaves empty text, which becomes "0".
                            String dayStr = key.substring(6, 8);
                            char[] setOf = new char[]{ '0' };
                            CharSequence trimmed = "";

                            // strip leading zeros from the day
                            for (int index = 0; index < dayStr.length(); index++) {
                                boolean contains = false;
                                for (char c : setOf) {
                                    if (dayStr.charAt(index) == c) {
                                        contains = true;
                                        break;
                                    }
                                }
                                if (!contains) {
                                    trimmed = dayStr.subSequence(index, dayStr.length());
                                    break;
                                }
                            }

                            dayStr = trimmed.toString();

                            if (dayStr.length() == 0) {
                                dayStr = "0";
                            }

                            Integer monthParse = NumberParser.parseInt(key.substring(4, 6));
                            // A month of "03" gives index 2 into monthNames. An unparsable month
                            // counts as 0, giving index -1, and any index outside the array shows
                            // "?".
                            int monthIndex = (monthParse != null ? monthParse.intValue() : 0) - 1;
                            String[] months = this.monthNames;
                            String monthName;
                            if (monthIndex >= 0 && monthIndex < months.length) {
                                monthName = months[monthIndex];
                            } else {
                                monthName = "?";
                            }

                            String year = key.substring(0, 4);
                            displayDate = activity.getString(R.string.date_header, dayStr, monthName, year);
                        }
                    }

                    result.add(new HeaderRow(displayDate));
                    currentDate = key;
                }

                result.add(new ItemRow(item));
            }
        }

        return result;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /** 0 a date header, 1 a media item. */
    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof HeaderRow ? 0 : 1;
    }

    @Override
    public View createCell(ViewGroup parent, int viewType) {
        // viewType 0 from getItemViewType inflates the header layout and any other type the item
        // layout, without attaching it to parent.
        return activity.getLayoutInflater().inflate(viewType == 0 ? R.layout.grid_header : R.layout.grid_item, parent, false);
    }

    /**
     * A header shows its date; an item its thumbnail (tagged with its path; loaded through
     * callbacks when not cached), its name and "duration · size" label (tagged with its id; worked
     * out through callbacks when not known) and whether it is selected. A tap selects or unselects
     * it in select mode (dirty), otherwise hands it to selector, which opens it.
     */
    @Override
    public void bindCell(View cell, int position) {
        ListRow row = (ListRow) rows.get(position);
        if (row instanceof HeaderRow) {
            ((TextView) cell).setText(((HeaderRow) row).text);
            return;
        }
        MediaItem item = ((ItemRow) row).item;
        ImageView thumb = cell.findViewById(R.id.thumb);
        String path = thumbnailPath(item);
        Bitmap bitmap = path == null ? null : source.cache.get(path);
        thumb.setTag(path);
        thumb.setImageBitmap(bitmap);
        // A path with no cached bitmap leaves the image cleared and queues a TaskRunnable on
        // callbacks to load it; with no path nothing is loaded.
        if (path != null && bitmap == null) {
            callbacks.invoke(new TaskRunnable(path, source, thumb, 1));
        }
        TextView label = cell.findViewById(R.id.label);
        label.setTag(item.id);
        // store.first is read as a HashMap from id to label text, and its monitor is held during
        // the lookup.
        HashMap labels = (HashMap) store.first;
        String text;
        synchronized (labels) {
            text = (String) labels.get(item.id);
        }
        // Without a cached label, the plain name shows until a FrameUpdate queued on callbacks
        // works one out; with a cached label, a FrameUpdate runs at once on this thread.
        if (text == null) {
            label.setText(item.name);
            callbacks.invoke(new FrameUpdate(item, store, label, item.name, 3));
        } else {
            new FrameUpdate(label, item, text, item.name, 4).run();
        }
        // The check mark follows entries, so the one-row notification that setEntry sends is what
        // redraws it.
        cell.findViewById(R.id.check).setVisibility(entries.containsKey(item.id) ? View.VISIBLE : View.GONE);
        cell.setOnClickListener(v -> {
            if (dirty) {
                setEntry(item.id, !entries.containsKey(item.id), null, item);
            } else {
                selector.invoke(item);
            }
        });
    }

    /** Where an item's thumbnail comes from on the camera's HTTP server: its thumbnail file, a photo's EXIF thumbnail ("exif:"), or none. */
    public static String thumbnailPath(MediaItem item) {
        String thumb = item.thumb;
        if (thumb == null) {
            // With no thumb, only images get a thumbnail, read from EXIF at the item's remote
            // path; other items return null and nothing is loaded.
            return item.isImage() ? "exif:" + Helpers.remotePath(item) : null;
        }
        boolean exif = thumb.startsWith("exif:");
        // The five-character "exif:" prefix is cut off before the storage path is built and put
        // back afterwards, so "exif:a.jpg" becomes "exif:" plus the built path of "a.jpg".
        String path = MediaImportCodec.buildStoragePath(exif ? thumb.substring(5) : thumb, item.storage);
        return exif ? "exif:" + path : path;
    }

    /** Drops the entries of the items with these names, which the camera no longer has. */
    public final void removeNames(Collection names) {
        // Keys are gathered first and removed afterwards, so entries is not changed while its key
        // set is being iterated.
        ArrayList keys = new ArrayList();
        for (Object key : entries.keySet()) {
            MediaItem item = (MediaItem) itemsByKey.get(key);
            if (item == null) {
                item = findItem((String) key);
            }
            // A selected id whose item can no longer be found at all is dropped as well.
            if (item == null || names.contains(item.name)) {
                keys.add(key);
            }
        }
        removeEntries(keys);
    }

    /**
     * Removes each given key that is selected and ignores the rest. Notifications go out once, and
     * only if something was removed: a whole-list change, then listener if one is set.
     */
    public final void removeEntries(Collection keys) {
        boolean changed = false;

        for (Object keyObj : keys) {
            String key = (String) keyObj;
            if (this.entries.containsKey(key)) {
                this.entries.remove(key);
                this.itemsByKey.remove(key);
                changed = true;
            }
        }

        if (changed) {
            this.updater.notifyChanged();

            ChangeListener callback = listener;
            if (callback != null) {
                callback.onChanged();
            }
        }
    }

    /**
     * Linear search over all items, filtered-out ones included; returns the first item with an
     * equal id, or null.
     */
    public final MediaItem findItem(String key) {
        for (Object element : items) {
            MediaItem item = (MediaItem) element;
            if (Equality.areEqual(item.id, key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Position in rows, headers counted, of the item with this id, or -1 when the item is not
     * shown under the current filters.
     */
    public final int indexOfItem(String key) {
        int index = 0;

        for (Object element : rows) {
            ListRow row = (ListRow) element;
            if (row instanceof ItemRow) {
                MediaItem item = ((ItemRow) row).item;
                if (Equality.areEqual(item.id, key)) {
                    return index;
                }
            }
            ++index;
        }

        return -1;
    }

    /**
     * Pairs each selected item with its stored value, in selection order, and throws
     * NullPointerException when a selected id matches no item.
     */
    public final ArrayList getEntryPairs() {
        Iterable entrySet = entries.entrySet();

        Collection destination = new ArrayList(ListUtils.sizeOrDefault(entrySet));

        Iterator iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();

            MediaItem item = (MediaItem) itemsByKey.get(entry.getKey());

            if (item == null) {
                item = findItem((String) entry.getKey());
                if (item == null) {
                    throw new NullPointerException();
                }
            }

            destination.add(new Pair(item, entry.getValue()));
        }

        return (ArrayList) destination;
    }

    /**
     * With action true, key is selected with value item (null allowed) and mediaItem is cached, or
     * any cached item is dropped when mediaItem is null; with action false, key is unselected.
     */
    public final void setEntry(String key, boolean action, ItemValue item, MediaItem mediaItem) {
        if (action) {
            this.entries.put(key, item);
            if (mediaItem != null) {
                itemsByKey.put(key, mediaItem);
            } else {
                itemsByKey.remove(key);
            }
        } else {
            entries.remove(key);
            itemsByKey.remove(key);
        }

        // A visible row gets a one-row change; a hidden one falls back to a whole-list change.
        int idx = indexOfItem(key);
        if (idx >= 0) {
            this.updater.notifyRangeChanged(idx, 1);
        } else {
            this.updater.notifyChanged();
        }

        ChangeListener cb = this.listener;
        if (cb != null) {
            cb.onChanged();
        }
    }

    // Computes a Myers diff between the current and the new rows, then
    // dispatches batched change notifications while replacing the rows.
    public final void updateRows(ArrayList newRows) {
        List oldRows = this.rows;
        ListDiffer differ = new ListDiffer(oldRows, newRows);

        int currentOldSize = oldRows.size();
        int currentNewSize = newRows.size();
        ArrayList operations = new ArrayList();

        // stack holds the sub-ranges still to split; each DiffRange covers old [oldStart, oldEnd)
        // and new [newStart, newEnd).
        ArrayList stack = new ArrayList<>();

        DiffRange root = new DiffRange();
        root.oldStart = 0;
        root.oldEnd = currentOldSize;
        root.newStart = 0;
        root.newEnd = currentNewSize;
        stack.add(root);

        // One slot per diagonal: with 3 old and 4 new rows, capacity is (3 + 4 + 1) / 2 * 2 + 1 =
        // 9 and off is 4, so diagonals -4 to 4 map to slots 0 to 8.
        int capacity = (currentOldSize + currentNewSize + 1) / 2 * 2 + 1;
        int[] forward = new int[capacity];
        int off = capacity / 2;
        int[] backward = new int[capacity];

        // Ranges that produce no snake are kept here and reused as left halves.
        ArrayList queue = new ArrayList<>();

        while (!stack.isEmpty()) {
            DiffRange range = (DiffRange) stack.remove(stack.size() - 1);
            DiffSnake snake = null;
            // A range with an empty side has no equal run to find and goes straight to the queue.
            if (range.oldSize() >= 1 && range.newSize() >= 1) {
                // max is half the combined size, rounded up; 3 old and 4 new rows give 4 rounds of
                // the edit count i.
                int max = (range.newSize() + range.oldSize() + 1) / 2;
                // Seeding diagonal 1 makes round 0 start diagonal 0 at the range's top-left corner
                // going forward and at its bottom-right corner going backward.
                forward[1 + off] = range.oldStart;
                backward[1 + off] = range.oldEnd;

                outer:
                for (int i = 0; i < max; i++) {
                    // The two searches can meet in the forward pass only when the size difference
                    // is odd, and in the backward pass only when it is even.
                    boolean checkForward = Math.abs(range.oldSize() - range.newSize()) % 2 == 1;
                    int sizeDelta = range.oldSize() - range.newSize();

                    for (int k = -i; k <= i; k += 2) {
                        int startX;
                        int x;
                        // Diagonal k is (x - oldStart) - (y - newStart). Coming from k - 1 is a
                        // step right, removing an old row; coming from k + 1 is a step down,
                        // inserting a new row. The side that has reached further in x wins, and
                        // ties step right.
                        if (k != -i && (k == i || forward[k + 1 + off] <= forward[k - 1 + off])) {
                            startX = forward[k - 1 + off];
                            x = startX + 1;
                        } else {
                            startX = forward[k + 1 + off];
                            x = startX;
                        }

                        int y = x - range.oldStart + range.newStart - k;
                        int startY;
                        // A step down keeps x, so it started one row above; a step right started
                        // at the same y. Round 0 makes no step.
                        if (i != 0 && x == startX) {
                            startY = y - 1;
                        } else {
                            startY = y;
                        }

                        for (;
                             x < range.oldEnd &&
                             y < range.newEnd &&
                             differ.areItemsTheSame(x, y);
                             x++, y++
                        ) {
                        }

                        forward[k + off] = x;

                        if (checkForward) {
                            int backwardK = sizeDelta - k;
                            // If the backward search on the matching diagonal has already reached
                            // x or less, the paths overlap, and this step plus its slide along
                            // equal rows is the middle snake.
                            if (backwardK >= -i + 1 && backwardK <= i - 1 && backward[backwardK + off] <= x) {
                                DiffSnake diffSnake = new DiffSnake();
                                diffSnake.startX = startX;
                                diffSnake.startY = startY;
                                diffSnake.endX = x;
                                diffSnake.endY = y;
                                diffSnake.reverse = false;

                                snake = diffSnake;
                                break outer;
                            }
                        }
                    }

                    boolean checkBackward = (range.oldSize() - range.newSize()) % 2 == 0;

                    for (int k = -i; k <= i; k += 2) {
                        int startX;
                        int x;
                        // Mirrors the forward pass from the bottom-right corner: x moves left,
                        // diagonal k is (oldEnd - x) - (newEnd - y), and ties step left.
                        if (k != -i && (k == i || backward[k + 1 + off] >= backward[k - 1 + off])) {
                            startX = backward[k - 1 + off];
                            x = startX - 1;
                        } else {
                            startX = backward[k + 1 + off];
                            x = startX;
                        }

                        int y = range.newEnd - (range.oldEnd - x - k);
                        int startY = i != 0 && x == startX ? y + 1 : y;

                        for (;
                             x > range.oldStart &&
                             y > range.newStart &&
                             differ.areItemsTheSame(x - 1, y - 1);
                             x--, y--
                        ) {
                        }

                        backward[k + off] = x;

                        if (checkBackward) {
                            int forwardK = sizeDelta - k;
                            // A backward snake is stored from its low corner to its high corner
                            // and marked reverse, because its extra step lies at the high end.
                            if (forwardK >= -i && forwardK <= i && forward[forwardK + off] >= x) {
                                DiffSnake diffSnake = new DiffSnake();
                                diffSnake.startX = x;
                                diffSnake.startY = y;
                                diffSnake.endX = startX;
                                diffSnake.endY = startY;
                                diffSnake.reverse = true;

                                snake = diffSnake;
                                break outer;
                            }
                        }
                    }
                }
            }

            if (snake != null) {
                // Only snakes containing a run of equal rows become a DiffOperation of start x,
                // start y and length.
                if (snake.diagonalSize() > 0) {
                    int yDistance = snake.endY - snake.startY;
                    int xDistance = snake.endX - snake.startX;
                    // Unequal distances mean one insert or remove step besides the run. In a
                    // forward snake that step comes first, so the run starts one row further down
                    // (larger yDistance) or right; in a reverse snake it comes last, so the run
                    // starts at the snake's start.
                    if (yDistance != xDistance) {
                        if (!snake.reverse) {
                            if (yDistance > xDistance) {
                                DiffOperation diffOperation = new DiffOperation(snake.startX, snake.startY + 1, snake.diagonalSize());
                                operations.add(diffOperation);
                            } else {
                                DiffOperation diffOperation = new DiffOperation(snake.startX + 1, snake.startY, snake.diagonalSize());
                                operations.add(diffOperation);
                            }
                        } else {
                            DiffOperation diffOperation = new DiffOperation(snake.startX, snake.startY, snake.diagonalSize());
                            operations.add(diffOperation);
                        }
                    } else {
                        DiffOperation diffOperation = new DiffOperation(snake.startX, snake.startY, xDistance);
                        operations.add(diffOperation);
                    }
                }

                // The part before the snake becomes a new range, reusing a queued object when one
                // exists, and the current range is narrowed to the part after it; both are split
                // further.
                DiffRange left = queue.isEmpty() ? new DiffRange() : (DiffRange) queue.remove(queue.size() - 1);
                left.oldStart = range.oldStart;
                left.newStart = range.newStart;
                left.oldEnd = snake.startX;
                left.newEnd = snake.startY;
                stack.add(left);

                range.oldStart = snake.endX;
                range.newStart = snake.endY;
                stack.add(range);
            } else {
                queue.add(range);
            }
        }

        // Runs come out in split order, so they are sorted with Equality.diagonalComparator before
        // the backwards walk below.
        Collections.sort(operations, Equality.diagonalComparator);

        // forward is passed to DiffTrace and read below as the status of each old position;
        // diffTrace.newStatuses plays that role for new positions.
        DiffTrace diffTrace = new DiffTrace(differ, operations, forward, backward);

        // rows is replaced before any notification goes out, so code reading the adapter during
        // notifications sees the new list.
        this.rows = newRows;

        CodedWriter notifier = new CodedWriter(6, this);

        // BatchingUpdater keeps one pending insert (type 1) or remove (type 2) and merges
        // neighbouring events into it; dispatchLastEvent sends the pending event and starts a new
        // one.
        BatchingUpdater batching = new BatchingUpdater(notifier);
        // Holds the end of a move that was seen first, until its other end turns up.
        ArrayDeque postponed = new ArrayDeque();

        // Both lists are walked from their ends, run by run, so every earlier position is still in
        // its old place. currentSize tracks the list's length as events are applied.
        int currentSize = diffTrace.oldSize;
        int y = diffTrace.newSize;
        int x = currentSize;

        for (int i = operations.size() - 1; i >= 0; i--) {
            DiffOperation op = (DiffOperation) operations.get(i);

            // Old rows past this run's end are removed or moved away; new rows past it are
            // inserted or moved in.
            int endX = op.x + op.size;
            int endY = op.y + op.size;
            ListDiffer callback;

            while (true) {
                callback = diffTrace.callback;
                if (x <= endX) {
                    break;
                }

                --x;
                int status = forward[x];
                // Status bit 4 or 8 marks a moved row, and status >> 4 is the key used to find its
                // partner; bit 4 also sends a change.
                if ((status & 12) != 0) {
                    TraceEntry entry = DiffTrace.findPostponedUpdate(postponed, status >> 4, false);
                    if (entry != null) {
                        // Postponed positions are counted from the end of the list, so currentSize
                        // - position - 1 gives an index that still holds after the events sent
                        // since.
                        int newPosition = currentSize - entry.currentPosition - 1;
                        batching.onMoved(x, newPosition);
                        if ((status & 4) != 0) {
                            callback.getClass();
                            batching.onChanged(newPosition, 1);
                        }
                    } else {
                        // The first-seen removal end of a move is postponed and, unlike a plain
                        // removal, leaves currentSize unchanged.
                        postponed.add(new TraceEntry(x, currentSize - x - 1, true));
                    }
                } else {
                    int lastPosition;
                    // Removals merge while walking backwards: a pending removal at 5 followed by
                    // one at 4 (5 lies within 4 to 5) becomes 2 rows from 4.
                    if (batching.lastEventType == 2 && (lastPosition = batching.lastEventPosition) >= x && lastPosition <= x + 1) {
                        batching.lastEventCount++;
                        batching.lastEventPosition = x;
                    } else {
                        batching.dispatchLastEvent();
                        batching.lastEventPosition = x;
                        batching.lastEventCount = 1;
                        batching.lastEventType = 2;
                    }
                    --currentSize;
                }
            }

            while (y > endY) {
                --y;
                int status = diffTrace.newStatuses[y];
                if ((status & 12) != 0) {
                    TraceEntry entry = DiffTrace.findPostponedUpdate(postponed, status >> 4, true);
                    if (entry == null) {
                        // The first-seen insert end of a move is stored as its distance from the
                        // end, currentSize - x.
                        postponed.add(new TraceEntry(y, currentSize - x, false));
                        continue;
                    }
                    batching.onMoved(currentSize - entry.currentPosition - 1, x);
                    if ((status & 4) != 0) {
                        callback.getClass();
                        batching.onChanged(x, 1);
                    }
                    continue;
                }

                boolean updated = false;
                if (batching.lastEventType == 1) {
                    int lastPosition = batching.lastEventPosition;
                    if (x >= lastPosition) {
                        int lastCount = batching.lastEventCount;
                        // An insertion at x joins a pending one when x lies from its start to just
                        // past its end: 2 pending rows at 3 plus one at 5 give 3 rows at 3.
                        if (x <= lastPosition + lastCount) {
                            batching.lastEventCount = lastCount + 1;
                            batching.lastEventPosition = Math.min(x, lastPosition);
                            updated = true;
                        }
                    }
                }

                if (!updated) {
                    batching.dispatchLastEvent();
                    batching.lastEventPosition = x;
                    batching.lastEventCount = 1;
                    batching.lastEventType = 1;
                }

                ++currentSize;
            }

            // Rows inside the run keep their place; those whose low four status bits equal 2 get a
            // one-row change.
            int position = op.x;
            for (int count = 0; count < op.size; count++) {
                if ((forward[position] & 15) == 2) {
                    callback.getClass();
                    batching.onChanged(position, 1);
                }
                ++position;
            }

            // The next, earlier run is walked from this run's start.
            x = op.x;
            y = op.y;
        }

        // Sends the last pending insert or remove, which the loop leaves unsent.
        batching.dispatchLastEvent();
    }

    /**
     * Returns the MediaItems of rows in shown order, skipping headers, so filtered-out items are
     * absent.
     */
    public final ArrayList getItems() {
        ArrayList result = new ArrayList();

        for (Object element : this.rows) {
            ListRow row = (ListRow) element;
            ItemRow itemRow;
            if (row instanceof ItemRow) {
                itemRow = (ItemRow) row;
            } else {
                itemRow = null;
            }

            MediaItem item = null;
            if (itemRow != null) {
                item = itemRow.item;
            }
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

}
