/*
 * Builds an Android LocaleList from comma-separated language tags and wraps it in a
 * LocaleListWrapper. Equality delegates to the wrapper, while hash code and string form come from
 * the wrapped list.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class AppLocales {

    public final LocaleListWrapper wrapper;

    public AppLocales(LocaleListWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public static final AppLocales EMPTY;

    static {
        // Shared result for a null or empty tag string, built once over a zero-length locale
        // array.
        LocaleList list = new LocaleList(new Locale[0]);
        EMPTY = new AppLocales(new LocaleListWrapper(list));
    }

    /**
     * Parses a comma-separated list of BCP-47 language tags and returns an
     * {@link AppLocales}. Returns {@link AppLocales#EMPTY} if the
     * argument is {@code null} or empty.
     */
    public static AppLocales fromTags(String tags) {
        AppLocales result;
        if (tags != null && tags.length() != 0) {
            // A limit of -1 keeps trailing empty pieces, so "en," yields two parts and a locale
            // array of length two. Locale.forLanguageTag turns the empty second tag into the root
            // locale.
            String[] parts = tags.split(",", -1);
            Locale[] locales = new Locale[parts.length];
            int index = 0;

            for (int count = parts.length; index < count; ++index) {
                String tag = parts[index];
                int flags = LocaleSettings.flags;
                Locale locale = Locale.forLanguageTag(tag);
                locales[index] = locale;
            }

            LocaleList list = new LocaleList(locales);
            result = new AppLocales(new LocaleListWrapper(list));
        } else {
            result = EMPTY;
        }

        return result;
    }


    @Override
    public final boolean equals(Object other) {
        boolean result;
        check: {
            if (other instanceof AppLocales) {
                LocaleListWrapper otherWrapper = ((AppLocales) other).wrapper;
                // Any argument that is not an AppLocales, including null, falls through to false.
                if (this.wrapper.equals(otherWrapper)) {
                    result = true;
                    break check;
                }
            }
            result = false;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return this.wrapper.list.hashCode();
    }

    @Override
    public final String toString() {
        return this.wrapper.list.toString();
    }
}
