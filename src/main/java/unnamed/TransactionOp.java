/*
 * Mutable record of one transaction op: a command code, four animation ids and two lifecycle
 * bounds.
 */
package unnamed;

/** One op of a fragment transaction. */
public final class TransactionOp {
    public int cmd;
    public boolean fromExpandedOp;
    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;
    public Enum oldMaxState;
    public Enum currentMaxState;
}
