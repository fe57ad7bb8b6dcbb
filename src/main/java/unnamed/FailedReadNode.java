package unnamed;

/** The cache state after a failed read. */
public final class FailedReadNode extends SubscriptionNode {
}
