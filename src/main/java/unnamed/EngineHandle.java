package unnamed;

/** What a backend is attached to. */
public interface EngineHandle {
}
