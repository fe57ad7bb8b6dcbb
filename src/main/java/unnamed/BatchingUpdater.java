/*
 * Buffers at most one pending change range and widens it while new changes overlap or touch it, so
 * a run of row changes reaches the observable as one event. A move, or a change elsewhere, first
 * flushes the pending range. Callers must call dispatchLastEvent when they are done, or the last
 * buffered change is never sent.
 */
package unnamed;

/**
 * Merges neighbouring row changes into single notifications of the model that the kind-6
 * CodedWriter holds. Event types as in RowObservable: 1 inserted, 2 removed, 3 changed.
 */
public final class BatchingUpdater {
    public final RowObservable target;
    public int lastEventType;
    /**
     * -1 means no range yet; position and count are meaningful only while lastEventType is not 0.
     */
    public int lastEventPosition = -1;
    public int lastEventCount = -1;

    public BatchingUpdater(CodedWriter notifier) {
        // notifier.value must be a BaseRowModel, or this cast throws ClassCastException.
        this.target = ((BaseRowModel) notifier.value).updater;
    }

    public void dispatchLastEvent() {
        if (lastEventType != 0) {
            target.dispatch(lastEventType, lastEventPosition, lastEventCount);
            // Resetting to 0 marks that nothing is pending, so a second call sends nothing.
            lastEventType = 0;
        }
    }

    public void onMoved(int fromPosition, int toPosition) {
        dispatchLastEvent();
        // Moves are never merged; the pending change is flushed first so that events keep their
        // order.
        target.dispatch(4, fromPosition, toPosition);
    }

    public void onChanged(int position, int count) {
        // Example: a pending change at 5 with count 3 covers rows 5 to 7. A change at 8 with count
        // 2 touches it (8 <= 8 and 10 >= 5), so end becomes 10, position 5 and count 5.
        if (lastEventType == 3 && position <= lastEventPosition + lastEventCount
                && position + count >= lastEventPosition) {
            int end = Math.max(lastEventPosition + lastEventCount, position + count);
            lastEventPosition = Math.min(position, lastEventPosition);
            lastEventCount = end - lastEventPosition;
            return;
        }
        dispatchLastEvent();
        lastEventPosition = position;
        lastEventCount = count;
        lastEventType = 3;
    }
}
