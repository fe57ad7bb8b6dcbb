package unnamed;

/** The cache state holding data. */
public final class ActiveNode extends SubscriptionNode {
}
