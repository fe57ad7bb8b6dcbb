/*
 * Static wrappers over three platform calls: a context's op package name, Insets.of and
 * Theme.rebase; each forwards its arguments and returns the platform result.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Insets;

public abstract class ResourceHelper {
    public static String getPackageNameForOp(Context context){
        return context.getOpPackageName();
    }

    public static Insets createInsets(int left, int top, int right, int bottom){
        return Insets.of(left, top, right, bottom);
    }

    public static void rebaseTheme(Resources.Theme theme){
        theme.rebase();
    }
}
