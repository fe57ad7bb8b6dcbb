/*
 * Cancellation exception that records the JobHandle it belongs to. Two instances are equal when
 * message, job and cause all match, and hashCode mixes the same three values. No stack trace is
 * captured, and toString appends the job.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class JobCancellationException extends CancellationException {
    public final transient JobHandle job;

    public JobCancellationException(String str, Throwable th, JobHandle job) {
        super(str);
        this.job = job;
        // The message-only super constructor leaves the cause unset, so initCause can attach it
        // here; a null cause stays unset.
        if (th != null) {
            initCause(th);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof JobCancellationException) {
            JobCancellationException jobCancellationException = (JobCancellationException) obj;
            if (Equality.areEqual(jobCancellationException.getMessage(), getMessage()) && Equality.areEqual(jobCancellationException.job, this.job) && Equality.areEqual(jobCancellationException.getCause(), getCause())) {
                return true;
            }
        }
        return false;
    }

    // Stack traces are not collected for cancellation
    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    @Override
    public final int hashCode() {
        String message = getMessage();
        message.getClass();
        int messageHash = message.hashCode();
        // Combines as (job hash + message hash * 31) * 31 + cause hash, using 0 when there is no
        // cause; a null message or job throws NullPointerException.
        int hash = (this.job.hashCode() + (messageHash * 31)) * 31;
        Throwable cause = getCause();
        return hash + (cause != null ? cause.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return super.toString() + "; job=" + this.job;
    }
}
