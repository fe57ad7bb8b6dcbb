/*
 * A final class constructed from a CodedWriter info value.
 */
package unnamed;

/** Content offered to a view, held by its ContentInfo wrapper. */
public final class ContentHolder {
    public ContentHolder(CodedWriter info) {
    }
}
