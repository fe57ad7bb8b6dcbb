/*
 * Pairs one responder's answer with the dispatch state it reports to, held in a final field.
 */
package unnamed;

/** A responder's answer channel for one key event, counted in its dispatch state. */
public final class ResponseCallback {
    public final KeyEventDispatchState state;

    public ResponseCallback(KeyEventDispatchState state) {
        this.state = state;
    }
}
