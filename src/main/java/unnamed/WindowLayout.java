package unnamed;

import java.util.List;

/** The display features (folds, hinges) laid over one activity's window. */
public final class WindowLayout {
    public final List<Object> features;

    public WindowLayout(List<Object> features) {
        this.features = features;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WindowLayout && features.equals(((WindowLayout) other).features);
    }

    @Override
    public int hashCode() {
        return features.hashCode();
    }
}
