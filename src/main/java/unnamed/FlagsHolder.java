package unnamed;

/** Told about visibility changes. */
public interface FlagsHolder {
    void onVisibility(int visibility);
}
