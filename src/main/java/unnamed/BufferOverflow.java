/*
 * Lists the overflow policies a buffered channel can be given.
 */
package unnamed;

/** What a buffered channel does when its buffer is full. */
public enum BufferOverflow {
    SUSPEND
}
