package unnamed;

/** Thrown when a camera photo is still incomplete and no camera network is at hand. */
public final class CameraUnavailableException extends Exception {
}
