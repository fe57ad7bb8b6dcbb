/*
 * Abstract subclass of Equality that adds only a public no-argument constructor.
 */
package unnamed;

public abstract class EqualityBase extends Equality {
    public EqualityBase() {
    }

}
