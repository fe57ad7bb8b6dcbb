/*
 * Contract for a startup component: list the dependency classes to create first and build the
 * component itself. Both methods have defaults, an empty list and a null result.
 */
package unnamed;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/** A component the startup initializer creates, after the components it depends on. */
public interface StartupComponent {
    /** The component classes to create first; none by default. */
    default List dependencies() {
        return Collections.emptyList();
    }

    /** Creates the component; the result is kept so it is created once. */
    default Object create(Context context) {
        return null;
    }
}
