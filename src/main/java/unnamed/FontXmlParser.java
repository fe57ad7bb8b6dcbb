/*
 * parse advances to the first start tag or to the end of the document and checks only that tag's
 * name.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads font-family XML resources. */
public final class FontXmlParser {
    /** The family when the document's root tag is font-family, else null. */
    public static FontFamily parse(XmlResourceParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        int type;
        // Text, comments and other events before the root are skipped; reaching END_DOCUMENT first
        // means there is no root, and null is returned.
        do {
            type = parser.next();
        } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
        if (type == XmlPullParser.START_TAG && "font-family".equals(parser.getName())) {
            // The children of font-family are not read, so the returned family is always empty.
            return new FontFamily();
        }
        return null;
    }
}
