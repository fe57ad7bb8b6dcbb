/*
 * One-method interface exposing an int through getValue.
 */
package unnamed;

/** Has an integer value. */
public interface Valued {
    int getValue();
}
