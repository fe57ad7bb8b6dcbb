package unnamed;

/** An element of the array held by AlertDialogBuilder's (int, ArrayEntry[]) form. */
public final class ArrayEntry {
}
