package unnamed;

/** Marks the objects a component host keeps. */
public interface Component {
}
