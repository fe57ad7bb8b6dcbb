/*
 * Mutable record of one fragment transaction: ops holds its steps in order, the other fields are
 * back-stack and transition settings, and dump prints a one-line summary.
 */
package unnamed;

import java.io.PrintWriter;
import java.util.ArrayList;

/** A fragment transaction: its ops (TransactionOp) and back-stack details. */
public final class TransactionRecord {
    public final ArrayList ops = new ArrayList();
    public boolean addToBackStack;
    public boolean committed;
    public FragmentManager manager;
    /** The back-stack index, -1 when not added to the back stack. */
    public int index = -1;
    public int transitionType;
    public String name;
    public int transitionStyle;
    public int breadCrumbTitleRes;
    public CharSequence breadCrumbTitle;
    public int breadCrumbShortTitleRes;
    public CharSequence breadCrumbShortTitle;
    public ArrayList sharedElementSourceNames;
    public ArrayList sharedElementTargetNames;
    public boolean reorderingAllowed;

    /** Writes this record's state, each line starting with prefix. */
    public void dump(String prefix, PrintWriter writer, boolean full) {
        // With prefix "  ", name "a", index -1 and not committed this prints "  mName=a mIndex=-1
        // mCommitted=false"; a null name prints as "null".
        writer.println(prefix + "mName=" + name + " mIndex=" + index + " mCommitted=" + committed);
    }
}
