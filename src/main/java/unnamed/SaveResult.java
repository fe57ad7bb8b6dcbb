package unnamed;

/**
 * Outcome of a save attempt.
 */
public enum SaveResult {
    /**
     * Declaration order fixes the ordinals: SAVED 0, SKIPPED 1, FAILED 2.
     */
    SAVED,
    SKIPPED,
    FAILED
}
