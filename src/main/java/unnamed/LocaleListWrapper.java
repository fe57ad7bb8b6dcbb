/*
 * Wraps a LocaleList so it can serve as a key: equals and hashCode both come from the list, so
 * equal wrappers always hash alike. The list must not be null.
 */
package unnamed;

import android.os.LocaleList;

/** Holds a LocaleList; equal when the lists are equal. */
public final class LocaleListWrapper {
    public final LocaleList list;

    public LocaleListWrapper(LocaleList list) {
        this.list = list;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LocaleListWrapper && list.equals(((LocaleListWrapper) other).list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }
}
