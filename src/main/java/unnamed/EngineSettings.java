package unnamed;

/** Settings a backend is initialised with. */
public interface EngineSettings {
}
