package unnamed;

import java.io.OutputStream;

/**
 * The stream a message is written to.
 */
public abstract class CodedOutputStream extends OutputStream {
}
