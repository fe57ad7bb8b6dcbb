/*
 * The order of infos decides which source is asked first.
 */
package unnamed;

/** Asks each of infos in turn for a message class's schema information. */
public final class MessageInfoBuilder {
    public MessageInfo[] infos;
}
