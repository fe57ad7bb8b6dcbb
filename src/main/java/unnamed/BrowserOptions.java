/*
 * Immutable value holding one showTitle flag, with equality, hashing and text form all derived
 * from that flag alone.
 */
package unnamed;

public final class BrowserOptions {
    public final boolean showTitle;

    public BrowserOptions(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public final boolean equals(Object obj) {
        // Null or an object of any other class returns false before the identity shortcut is
        // tried.
        if (obj != null && obj.getClass().equals(BrowserOptions.class)) {
            if (this == obj) {
                return true;
            }
            return Equality.areEqual(this.showTitle, ((BrowserOptions) obj).showTitle);
        }
        return false;
    }

    public final int hashCode() {
        // Mixes the class hash times 31 with the flag's hash, so two instances with the same flag
        // always hash alike.
        return Boolean.hashCode(this.showTitle) + (BrowserOptions.class.hashCode() * 31);
    }

    public final String toString() {
        return "BrowserOptions(showTitle=" + this.showTitle + ")";
    }
}
