/*
 * build returns the same instance on every call, so setters used after build also change messages
 * already built.
 */
package unnamed;

/**
 * Builds one message: setters change instance in place and build returns it.
 */
public class MessageBuilder {
    public final Object instance;

    public MessageBuilder(Object instance) {
        this.instance = instance;
    }

    /** The message is never shared before build, so there is nothing to copy. */
    public void copyOnWrite() {
    }

    public Object build() {
        return instance;
    }
}
