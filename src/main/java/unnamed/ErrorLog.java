/*
 * A one-method sink; each implementation decides where the lines go.
 */
package unnamed;

/** A sink for log lines. */
public interface ErrorLog {
    void log(String line);
}
