package unnamed;

/** A value kept across a suspension point. */
public final class PendingState {
}
