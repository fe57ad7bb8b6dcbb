package unnamed;

/** Called when a suspended call is cancelled. */
public interface CancelHandler {
}
