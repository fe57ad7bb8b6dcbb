package unnamed;

/** How one download pass from the camera ended. */
public enum TransferOutcome {
    /** The connection broke before the end of the body. */
    INTERRUPTED,
    /** The body was read to its end. */
    DONE,
    /** The camera answered a ranged request with the whole file; nothing was written. */
    RANGE_IGNORED,
    /** The camera answered with an error status. */
    FAILED
}
