package unnamed;

/** Supplies the schema information of message classes. */
public interface MessageInfo {
}
