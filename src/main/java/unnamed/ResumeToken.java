package unnamed;

/** Proof that a resume went through. */
public final class ResumeToken {
}
