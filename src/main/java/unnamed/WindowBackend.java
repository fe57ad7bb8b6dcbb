/*
 * Backend that is initialized with a Context, EngineSettings and an EngineHandle, and can attach
 * to a handle.
 */
package unnamed;

import android.content.Context;

public interface WindowBackend {
   void attach(EngineHandle handle);

   void initialize(Context context, EngineSettings settings, EngineHandle handle);
}
