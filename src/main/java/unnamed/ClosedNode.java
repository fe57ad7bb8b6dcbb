package unnamed;

/** The cache state after the store closed. */
public final class ClosedNode extends SubscriptionNode {
}
