package unnamed;

import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** The activity result registry: request codes by key (b) and the keys launched (d). */
public abstract class qd {
    public final LinkedHashMap b = new LinkedHashMap();
    public final ArrayList d = new ArrayList();

    /** Starts the contract's request for input under request code requestCode. */
    public abstract void b(int requestCode, r2 contract, Intent input);
}
