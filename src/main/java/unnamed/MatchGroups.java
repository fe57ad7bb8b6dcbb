/*
 * A read-only list view over one of two sources, chosen by kind: the groups of a regex match, or a
 * List read back to front. get and size check kind on every call.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

/**
 * A read-only list; kind 0 holds the group values of a RegexMatchHolder's match (a group that
 * did not take part is ""), kind 1 is a List seen in reverse order.
 */
public final class MatchGroups extends AbstractList {
    public final int kind;
    public final Object source;

    public MatchGroups(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Object get(int index) {
        if (kind == 1) {
            List list = (List) source;
            // Index 0 maps to the last element: for [a, b, c], get(0) is c and get(2) is a.
            return list.get(list.size() - 1 - index);
        }
        String group = ((RegexMatchHolder) source).matcher.group(index);
        // Matcher.group gives null for a group that did not take part, so the list never holds
        // null.
        return group != null ? group : "";
    }

    @Override
    public int size() {
        // groupCount leaves out group 0, the whole match, hence the +1: a pattern with two groups
        // gives size 3.
        return kind == 1 ? ((List) source).size() : ((RegexMatchHolder) source).matcher.groupCount() + 1;
    }

    /** Kind 1 walks the list backwards through a ListIteratorWrapper. */
    @Override
    public Iterator iterator() {
        if (kind == 1) {
            List list = (List) source;
            return new ListIteratorWrapper(list.listIterator(list.size()));
        }
        return super.iterator();
    }
}
