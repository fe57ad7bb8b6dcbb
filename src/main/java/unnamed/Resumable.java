/*
 * Contract for a suspended call: resume it outright, or tryResume with a cancel handler and later
 * completeResume with a token.
 */
package unnamed;

/** A suspended call that can be resumed once. */
public interface Resumable {
    void resume(Object value);

    void completeResume(Object token);

    ResumeToken tryResume(Object value, CancelHandler onCancel);

    ContextElement getContext();
}
