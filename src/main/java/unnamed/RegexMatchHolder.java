/*
 * Holds a Matcher together with the input string it was applied to, and gives the group list it
 * builds a reference to this holder.
 */
package unnamed;

import java.util.List;
import java.util.regex.Matcher;

public final class RegexMatchHolder {
    public MatchGroups _groups;
    public final Matcher matcher;
    public final String input;

    public RegexMatchHolder(Matcher matcher, String input) {
        this.matcher = matcher;
        this.input = input;
    }

    // Creates the group list on first access and reuses it afterwards.
    public final List getGroups() {
        if (this._groups == null) {
            this._groups = new MatchGroups(0, this);
        }
        MatchGroups groups = this._groups;
        groups.getClass();
        return groups;
    }
}
