package unnamed;

/** An accessibility action the engine performs on a semantics node. */
public final class SemanticAction {
}
