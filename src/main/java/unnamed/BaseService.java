/*
 * Abstract Android Service base that only defines the constant ZERO, equal to 0.
 */
package unnamed;

import android.app.Service;

public abstract class BaseService extends Service {

    public static final int ZERO;

    static {
        ZERO = 0;
    }
}
