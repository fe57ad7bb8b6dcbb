package unnamed;

/** A linked map that may be changed while it is iterated. */
public class EntryMap {
}
