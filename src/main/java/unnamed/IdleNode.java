package unnamed;

/** The cache state before the first read. */
public final class IdleNode extends SubscriptionNode {
    public static final IdleNode INSTANCE = new IdleNode();
}
