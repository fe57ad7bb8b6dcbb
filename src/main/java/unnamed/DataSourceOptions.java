package unnamed;

import java.util.HashMap;
import java.util.Map;

/** What the preview's frame extractor opens camera URLs with. */
public final class DataSourceOptions {
    /** Extra HTTP headers: none. */
    public static final Map<String, String> headers = new HashMap<>();
}
