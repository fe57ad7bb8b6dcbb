/*
 * Value object holding one non-null MediaItem. Equality and hashing depend only on that item, and
 * toString always prints trim as null.
 */
package unnamed;

public final class JobSpec {
	public final MediaItem media;

	public JobSpec(MediaItem media) {
		// A null media throws NullPointerException.
		media.getClass();
		this.media = media;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this != obj) {
			if (obj instanceof JobSpec) {
				JobSpec Job = (JobSpec) obj;
				if (Equality.areEqual(media, Job.media)) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	@Override
	public final int hashCode() {
		return media.hashCode() * 0x1f;
	}

	@Override
	public final String toString() {
		return "Job(file=" + media + ", trim=" + null + ')';
	}
}
