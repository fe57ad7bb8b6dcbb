package unnamed;

/** Reads the fields of a message from its wire format. */
public interface ProtoReader {
}
